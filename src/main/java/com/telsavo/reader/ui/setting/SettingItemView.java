/*
 * Builds a settings row as a RelativeLayout that inflates setting_item_view into itself and fills
 * it from XML attributes: an icon, a title, and an optional drawable placed at the end of the
 * title text. Both constructors pass the styled attributes to initViews and then recycle them, so
 * attribute values are read only during construction. After that, setText and setRightDrawable
 * change the title text and the trailing drawable.
 */
package com.telsavo.reader.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;

 public class SettingItemView extends RelativeLayout {

     private TextView titleView;
     private Drawable iconDrawable;
     private Drawable rightDrawable;
     private String titleText;
     private TextView rightTextView;

     public SettingItemView(Context context, AttributeSet attrs) {
         super(context, attrs);
         TypedArray typedArray = context.obtainStyledAttributes(attrs,
                 R.styleable.SettingItemView);
         // initViews reads every value it needs before the array is recycled on the next line,
         // because a TypedArray must not be used after recycle.
         initViews(context,typedArray);
         typedArray.recycle();
     }

     public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs);
         TypedArray typedArray = context.obtainStyledAttributes(attrs,
                 R.styleable.SettingItemView, defStyle, 0);
         initViews(context,typedArray);
         typedArray.recycle();
     }

     private void initViews(Context context,TypedArray typedArray) {

         // These indices are positions in the SettingItemView styleable array, so a change to that
         // styleable can shift which attribute each read returns; an attribute left out of the XML
         // gives null.
         titleText = typedArray.getString(1);//标题文字
         iconDrawable = typedArray.getDrawable(0);//图标
         rightDrawable = typedArray.getDrawable(2);//右侧图标
         typedArray.getString(3);//右侧文字

         // Passing this as the root attaches the inflated children directly to this layout, so the
         // findViewById calls below search this row.
         View.inflate(context, R.layout.setting_item_view, this);
         ImageView iconView = (ImageView)findViewById(R.id.setting_item_icon);
         iconView.setImageDrawable(iconDrawable);
         titleView = (TextView)findViewById(R.id.setting_item_text);
         rightTextView = (TextView)findViewById(R.id.setting_item_right_text);

         titleView.setText(titleText);
         if (rightDrawable != null) {
             // setCompoundDrawables draws with the drawable's current bounds, so bounds are set
             // first; a drawable with minimum size 24 by 24 gets bounds 0,0,24,24.
             rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
             titleView.setCompoundDrawables(null, null, rightDrawable, null);
         }

     }

     public void setText(String text) {
         titleView.setText(text);
     }
     
     
     public void setText(CharSequence text) {
    	 titleView.setText(text);
     }
     public void setRightDrawable(int res){
           Drawable drawable =null;
          // A resource id of 0 leaves drawable null, so the call below removes any trailing
          // drawable from the title.
          if(res!=0)
         	 drawable=getContext().getResources().getDrawable(res);
         
         if (drawable != null) {
             drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
         }
          titleView.setCompoundDrawables(null, null, drawable, null);
      }
 }
