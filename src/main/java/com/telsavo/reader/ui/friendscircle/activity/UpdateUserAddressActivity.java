/*
 * Provides a form for adding or editing one contact entry made of a name, a phone number and an
 * address, stored through DBInstance. The intent's editAddressType selects the mode. A value of 1
 * loads a serialized UserAddressBean into the fields, renames the page and shows the delete
 * action. Any other value starts an empty form whose record is tied to the current account's user
 * id. saveAddress validates the fields in a fixed order and then updates or inserts; the screen
 * closes only when the database call returns true.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.UserAddressBean;

import account.AccountManager;
import app.book.manager.DBInstance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @classname: UpdateUserAddressActivity
 * @description: 新增或修改联系方式的页面
 */

public class UpdateUserAddressActivity extends BaseCircleActivity {

    public EditText nameEdit;

    public EditText phoneEdit;

    public EditText addressEdit;

    public TextView submitButton;

    /**
     * A value of 1 means edit mode. Anything else, including 0 when the extra is absent, means a
     * new address.
     */
    public int editType;

    /**
     * Set only in edit mode; the update branch of saveAddress and the delete handler both read it.
     */
    public UserAddressBean addressBean;

    @Override
    public void initTitleBar() {
        createContentView(R.layout.activity_update_user_address_layout, 9);
        setRightButton("新增地址",2131232135,"删除");
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) findViewById(R.id.user_name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        findViewById(R.id.back_home_btn);
        addressEdit = (EditText) findViewById(R.id.user_address_edit);
        submitButton = (TextView) findViewById(R.id.save_address_btn);
        submitButton.setOnClickListener(view -> saveAddress(view));
        findActionButton().setTextColor(ContextCompat.getColor(context, R.color.color_blue));
        // The delete action stays hidden unless initData switches it on for edit mode.
        findActionButton().setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    private void saveAddress(View view) {
        if(TextUtils.isEmpty(nameEdit.getText())){
            showToast2("用户名不能为空");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if(TextUtils.isEmpty(phoneEdit.getText())){
            showToast2("联系电话不能为空");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if(phoneEdit.length()!=11){
            showToast2("手机号位数不够");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if(TextUtils.isEmpty(addressEdit.getText())){
            showToast2("地址不能为空");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if(editType==1 ){
            // Edit mode writes the new values into the bean from the intent, so its existing id is
            // kept for the update.
            addressBean.setAddress(addressEdit.getText().toString());
            addressBean.setPhoneNum(phoneEdit.getText().toString());
            addressBean.setUserName(nameEdit.getText().toString());
            if(DBInstance.getInstance(context).updateUserAddress(addressBean)){
                showToast2("修改成功");
                finish();
            }else{
                showToast2("修改失败");
            }
        }else{
            UserAddressBean bean = new UserAddressBean();
            // A new record is tied to the logged-in account's user id, converted to a string.
            bean.setUserId(""+ AccountManager.getInstance().getAccount().getUserId());
            bean.setAddress(addressEdit.getText().toString());
            bean.setPhoneNum(phoneEdit.getText().toString());
            bean.setUserName(nameEdit.getText().toString());
            if(DBInstance.getInstance(context).addUserAddress(bean)){
                showToast2("保存成功");
                finish();
            }else{
                showToast2("保存失败");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Installs a single filter, which replaces any filters already on the field. It rejects a
     * whole inserted chunk by returning "" when the chunk contains a space, is a lone newline, or
     * contains any character from the special-character class. Returning null accepts the input
     * unchanged. Example: pasting "Tom Lee" is rejected entirely because of the space.
     */
    public void installInputFilter(EditText editText){
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]";
                String speChat1 = "\n";
                String speChat2 = " ";
                // 输入框不能输入空格
                if(charSequence.toString().contains(speChat2)){
                        showToast2("不允许输入空格或者换行符");
                        return "";
                }
                //输入框不能输入换行符
                if (charSequence.toString().contentEquals(speChat1)){
                    showToast2("不允许输入空格或者换行符");
                    return "";
                } else {
                    Pattern pattern = Pattern.compile(speChat);
                    Matcher matcher = pattern.matcher(charSequence.toString());
                    if (matcher.find())
                    {
                        showToast2("不允许输入特殊字符");
                        return "";
                    } else {
                        return null;
                    }
                }

            }
        };
        editText.setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    public void initData() {
        editType = getIntent().getIntExtra("editAddressType",0);
        if(editType==1){
            findTitleView().setText("编辑地址");
            findActionButton().setVisibility(View.VISIBLE);
            submitButton.setText("确定");
            // In edit mode the extra must be present, because the three fields are filled from it
            // straight away.
            addressBean = (UserAddressBean) getIntent().getSerializableExtra("userAddressBean");
            nameEdit.setText(addressBean.getUserName());
            phoneEdit.setText(addressBean.getPhoneNum());
            addressEdit.setText(addressBean.getAddress());
        }
        // The filter is installed on the name field only; the phone and address fields accept any
        // input.
        installInputFilter(nameEdit);
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Deletes by the id of the bean loaded in edit mode, which is the only mode in
                // which this action is visible.
                if(DBInstance.getInstance(context).deleteUserAddress(addressBean.getAddressId())){
                    showToast2("删除成功");
                    finish();
                }else{
                    showToast2("删除失败");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
