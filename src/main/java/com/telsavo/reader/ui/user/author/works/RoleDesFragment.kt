/*
 * Shows one role card: a header with name, type, description, tags, pictures and like count, above
 * the detail body that RoleDesHolder handles. RoleDesFragPresenter holds the bookId, raleId and
 * showType arguments. Results come back through the view interfaces this fragment implements, and
 * showRoleDetail passes the bean to the holder, the header presenter and the like presenter.
 * onCreateView builds the title bar, restores the arguments, creates the three presenters and
 * calls showLoading; onViewCreated then calls controller.reload. ReaderStatus events reach the
 * holder and like presenter on the main thread, and onDestroyView detaches all four presenters.
 */
package com.telsavo.reader.ui.user.author.works

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.event.ReaderStatus
import app.toast.ToastUtils
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.wrap.OnStateChangeListener
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleDetailBean
import com.telsavo.reader.net.bean.RolePicture
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseFragment
import com.telsavo.reader.ui.user.author.works.holder.RoleDesHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import role.card.presenter.NoOpRoleDesModel
import role.card.presenter.RoleCardView
import role.card.presenter.RoleDesFragPresenter
import role.card.presenter.RoleDesImagePresenter
import role.card.presenter.RoleDesPresenter
import role.card.presenter.RoleDesView
import role.card.presenter.RoleDetailPresenterView
import role.card.presenter.RoleDetailRequest2
import role.card.presenter.RoleDetailView2
import role.card.presenter.RoleMarkSourceImpl
import valbemex.util.ValueHolder

/**
 * 作者专区   角色卡解析   界面
 */
class RoleDesFragment : BaseFragment() ,RoleDetailView2, RoleCardView, RoleDesView{

    /**
     * The main detail holder, set in onCreateView. It is null before that, so every call on it is
     * null-safe.
     */
    private var presenter: RoleDetailPresenterView? = null
    private var rootView: View? = null
    /**
     * Receives onStateChanged(false, false) when the close button is pressed in showType mode;
     * newInstance leaves it null.
     */
    private var listener: OnStateChangeListener? = null
    /**
     * Built together with the fragment so it exists before the arguments are restored. The other
     * presenters take their ids and showType from it.
     */
    private val controller: RoleDesFragPresenter = RoleDesFragPresenter(RoleDetailRequest2())
    //角色卡头部：名字、身份、图片、标签
    private var headPresenter: RoleDesImagePresenter? = null
    private var imageAdapter: RoleImageAdapter? = null
    private var headName: TextView? = null
    private var headType: TextView? = null
    private var headDesc: TextView? = null
    private var headMarks: LinearLayout? = null
    private var headMarksMore: View? = null
    private var headLoading: View? = null
    //角色总赞数与点赞
    private var likePresenter: RoleDesPresenter? = null
    private var headLike: TextView? = null

    override fun showError(msg: String?) {
        ToastUtils.showErrorToast(msg)
    }

    override fun showEmpty() {
        showEmpty2()
    }

    /**
     * Sends the same bookId and raleId to the detail holder, the header presenter and the like
     * presenter, so all three load the same role. It is called at the end of onCreateView, after
     * every presenter exists; a call made earlier reaches none of them.
     */
    override fun showLoading() {
        presenter?.loadRoleDetail(
            controller.getBookId(),
            controller.getRaleId()
        )
        headPresenter?.setRoleInfo(controller.getBookId(), controller.getRaleId())
        likePresenter?.setRoleInfo(controller.getBookId(), controller.getRaleId())
    }

    private fun initPresenter() {
        controller.setView(this)
        controller.restoreArguments(arguments)
    }

    private fun applyTopPadding(){
        // From API 23 the status bar height is added as top padding, the same level from which
        // RoleDesActivity sets its system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            rootView?.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        }
    }

    private fun initViews() {
        //更新标题栏
        rootView = getContentLayout()

        val timer = rootView?.findViewById<ImageView>(R.id.iv_bar_left)
        timer?.setOnClickListener(this)
        timer?.setImageResource(R.drawable.icon_close_black)

        val background = ColorDrawableUtils.getColorFromContext(context, R.color.color_f0)
        rootView?.setBackgroundColor(background)

        val lin = rootView?.findViewById<View>(R.id.bar_line_title)
        lin?.setBackgroundColor(background)
        // The divider height is rescaled through DisplayUtils.scaleIntToPx with 48; when there are
        // no layout params, the height is left as it was.
        val layout = lin?.layoutParams
        layout?.let {
            it.height = DisplayUtils.scaleIntToPx(context
                    ?: TelsaVoApp.mApp, 48)
            lin.layoutParams = it
        }

        val line2 = rootView?.findViewById<View>(R.id.bar_line_footer)
        line2?.setBackgroundColor(background)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (R.id.iv_bar_left == v?.id) {
            //快速点击
            if(ClickUtils.isFastClick()) return
            // In showType mode the listener is told to close; otherwise the host activity
            // finishes. newInstance sets showType to false, so fragments made there finish the
            // activity.
            if(controller.isShowType()){
                //关闭
                listener?.onStateChanged(false, false)
            }else{
                activity?.finish()
            }
        }else if(R.id.tv_role_marks_more == v?.id){
            headPresenter?.onRoleMarkClick()
        }else if(R.id.tv_role_like == v?.id){
            likePresenter?.onLikeClick()
        }else if(R.id.view_empty_retry == v?.id){
            //重新请求数据
            if(ClickUtils.isFastClick()) return

            controller.retry()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //default title bar
        val rootView = createBaseView(R.layout.fragment_role_des, 3, container, true, R.color.color_f0)
        setTitle(R.layout.title_role_des)
        //update title bar
        initViews()
        applyTopPadding()

        // Must run before the holder and the header are built, because isShowType,
        // createActCardParams and the ids used in showLoading are all read from the controller.
        initPresenter()
        //init holder.
        presenter = RoleDesHolder(
            context, rootView, this.rootView,
            controller.isShowType(),
            controller.createActCardParams(activity)
        )
        // Runs before showLoading, so headPresenter and likePresenter are already set when the ids
        // are handed out.
        initHead(rootView)
        //自动请求数据
        showLoading()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The holder is released before the controller drops its view reference.
        presenter?.release()
        // The header and like presenters are detached as well, so none of them keeps this fragment
        // as its view after its views are gone.
        headPresenter?.clearView()
        likePresenter?.clearView()
        controller.clearView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoleLikeEvent(event: ReaderStatus){
        // The same ReaderStatus goes to both the detail holder and the like presenter, so the body
        // and the like count can each react to one event.
        presenter?.onStatusChanged(event)
        likePresenter?.onRoleEvent(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView has already called showLoading, so the controller's reload comes
        // after the first load requests.
        controller.reload()
    }

    fun setListener(listener: OnStateChangeListener?) {
        this.listener = listener
    }

    override fun showRoleDetail(bean: BookRoleDetailBean) {
        hideEmpty() //hide empty visible
        presenter?.setRoleDetail(bean)
        // When roleBaseMsg is missing, the header gets null rather than a ValueHolder.
        headPresenter?.reloadData(bean.roleBaseMsg?.let { ValueHolder(it) }, controller.isShowType())
        likePresenter?.setData(bean)
    }

    private fun initHead(root: View?) {
        // Each presenter gets its own createActCardParams(activity) result rather than a shared
        // one.
        val head = RoleDesImagePresenter(NoOpRoleDesModel(), controller.createActCardParams(activity))
        headName = root?.findViewById(R.id.tv_role_name)
        headType = root?.findViewById(R.id.tv_role_type)
        headDesc = root?.findViewById(R.id.tv_role_desc)
        headMarks = root?.findViewById(R.id.ll_role_marks)
        headMarksMore = root?.findViewById(R.id.tv_role_marks_more)
        headMarksMore?.setOnClickListener(this)
        headLoading = root?.findViewById(R.id.pb_role_head)
        // The adapter starts with no pictures, so the ViewPager shows no pages until showPictures
        // supplies a list.
        imageAdapter = RoleImageAdapter(null, head)
        root?.findViewById<ViewPager>(R.id.vp_role_image)?.adapter = imageAdapter
        head.setView(this)
        headPresenter = head
        headLike = root?.findViewById(R.id.tv_role_like)
        headLike?.setOnClickListener(this)
        likePresenter = RoleDesPresenter(controller.isShowType(), RoleMarkSourceImpl(), controller.createActCardParams(activity))
        likePresenter?.attachView(this)
    }

    override fun hideLoading() {
        headLoading?.visibility = View.GONE
    }

    /**
     * This is the tags LinearLayout the header presenter fills; clearViews asks the same presenter
     * to clear it.
     */
    override fun getContainer(): LinearLayout? = headMarks

    override fun showPictures(pictures: List<RolePicture>?) {
        // toMutableList makes a new list, so the adapter holds its own copy of the pictures; a
        // null list empties the pager.
        imageAdapter?.setPictures(pictures?.toMutableList())
    }

    /**
     * The presenter hands the width left for the name beside the role's type.
     */
    override fun setUpvoteCount(text: Int) {
        headName?.maxWidth = text
    }

    override fun getTitleView(): TextView? = headName

    override fun setTitle(text: String) {
        headName?.text = text
    }

    override fun setSubtitle(text: String) {
        headType?.text = text
    }

    override fun setDescription(description: String) {
        headDesc?.text = description
    }

    //标签放不下时显示“全部标签”
    override fun setLiked(like: Boolean) {
        headMarksMore?.visibility = if (like) View.VISIBLE else View.GONE
    }

    override fun clearViews() {
        headMarks?.let { headPresenter?.clearContainer(it) }
        headMarksMore?.visibility = View.GONE
    }

    /**
     * Never returns null. When the fragment has no context, it falls back to TelsaVoApp.mApp, so
     * views and presenters always get a Context.
     */
    override fun getContext(): Context = super.getContext() ?: TelsaVoApp.mApp

    override fun showRoleName(roleName: String) {
        headName?.text = roleName
    }

    //点赞后的总赞数
    override fun showRoleImage(roleImg: String) = showTitle(roleImg)

    override fun showRoleTags(status: ReaderStatus) {}

    override fun showDetail2(roleDetail: BookRoleDetailBean?) {}

    override fun showCounts(bookCount: Long, userCount: Long) {}

    override fun showEmptyState() = showEmpty2()

    override fun showSubtitle(subtitleText: String) = setSubtitle(subtitleText)

    //角色总赞数，已赞时换成红心
    override fun showTitle(roleName: String) {
        // liked is false when the like presenter, its data or its value is missing. The text color
        // and left drawable are then taken from getLikeIconRes and getLikeDrawable for that state.
        val liked = likePresenter?.data?.value?.isLike == true
        headLike?.text = roleName
        likePresenter?.let {
            headLike?.setTextColor(it.getLikeIconRes(liked))
            headLike?.setCompoundDrawablesWithIntrinsicBounds(it.getLikeDrawable(liked), null, null, null)
        }
    }

    override fun showMessage(message: String) = ToastUtils.showToast(message)

    companion object {
        fun newInstance(bookId: Long, raleId: Long): RoleDesFragment {
            val fragment = RoleDesFragment()

            val bundle = Bundle()
            bundle.putLong("bookId", bookId)
            bundle.putLong("raleId", raleId)
            // With showType false, the close button finishes the host activity instead of
            // notifying a listener.
            bundle.putBoolean("showType", false)
            fragment.arguments = bundle

            fragment.setListener(null)
            return fragment
        }
    }

}
