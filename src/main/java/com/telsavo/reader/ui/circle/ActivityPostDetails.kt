/*
 * Hosts the post detail screen. startActivity packs a CircleConfig into Intent extras, and
 * onCreate hands those extras as arguments to a PostDetailsFragment placed in fl_container.
 */
package com.telsavo.reader.ui.circle

import android.content.Intent
import android.os.Bundle
import app.circle.detail.CircleConfig
import app.util4.ActivityNavigator2
import com.telsavo.reader.R
import com.telsavo.reader.ui.base.BaseActivity

/**
 * 帖子详情页，内容由 PostDetailsFragment 展示
 */
class ActivityPostDetails : BaseActivity() {

    private var postDetailsFragment: PostDetailsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(layoutId, 9, true)
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment, but this field stays null and fragmentCount returns 0.
        if (savedInstanceState == null) {
            // Missing extras become an empty Bundle, so newInstance is always given a Bundle.
            postDetailsFragment = PostDetailsFragment.newInstance(intent?.extras ?: Bundle())

            //添加主要的显示内容 PostDetailsFragment 它是主体
            postDetailsFragment?.let {
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.fl_container, it)

                }.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Returns the fragment's getThreadKey value, or 0 when no fragment was created here.
     */
    val fragmentCount: Int get() = postDetailsFragment?.getThreadKey() ?: 0
    private val layoutId: Int get() = R.layout.activity_post_details

    companion object {
        fun startActivity(config: CircleConfig) {
            // Without a context, nothing is started.
            val context = config.context ?: return
            val intent = Intent(context, ActivityPostDetails::class.java).apply {
                // Key names do not match the config field names. The pairing below is exactly what
                // the fragment receives as its arguments.
                putExtra("circleId", config.topicId)
                putExtra("commentId", config.forumId)
                putExtra("postThreadId", config.threadId)
                putExtra("replyPostId", config.replyId)
                putExtra("isLocationEnabled", config.hasVideo)
                putExtra("showType", config.isDark)
                putExtra("sendType", config.isLocked)
                putExtra("initFocusType", config.type)
                putExtra("preEvent", config.content)
                putExtra("invokedWithTask", config.expanded)
                putExtra("isClickReplyPost", config.pinned)

                if (config.checked) {
                    // This assigns the flag rather than adding it. Android needs NEW_TASK when
                    // starting an activity from a non-Activity context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }

            ActivityNavigator2.startActivity(context, intent)
        }
    }
}
