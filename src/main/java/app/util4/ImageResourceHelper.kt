/*
 * Resolves named images either from a shared name-to-file-path cache or from a name-to-URL map
 * returned by the banner API. downloadAllResources fetches that map and, on a pool thread,
 * preloads each file one at a time through ImageLoader; CacheFileListener records each finished
 * file's path and releases a latch so the loop can continue. loadImageResource uses the cached
 * file when its path still points to an existing file, and otherwise requests the map again and
 * loads the URL with or without a placeholder. setScaledBitmap separately sizes an ImageView to
 * the screen width minus a margin, keeping the bitmap's aspect ratio.
 */
package app.util4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import app.util.unicode.Logger
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ImageNetBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import java.io.File
import java.util.concurrent.CountDownLatch

class ImageResourceHelper {

    companion object{

        // 存键值  图片名字 -> 路径
        private val pathCache :HashMap<String,String> = HashMap()

        /**
         * Read once when the companion is first used; later changes to the screen width are not
         * picked up.
         */
        private val screenWidth = ResourceUtils.getScreenWidth(TelsaVoApp.mApp)

        fun getPathCache():HashMap<String,String>{
            return pathCache
        }

        /**
         * A missing or empty path gives false; otherwise the path must name an existing regular
         * file, so a deleted cache file falls back to the network.
         */
        fun isLocalFileExists(imageName:String):Boolean{
            val isEmpty = TextUtils.isEmpty(getPathCache()[imageName])
            if(isEmpty){
                return false
            }else{
                val file = File(getPathCache()[imageName])
                return file.exists() && file.isFile
            }
        }

    }

    /**
     * 该方法可以加载任意图片资源
     * @param mContext Context
     * @param targetView ImageView
     * @param useCache Boolean 网络加载时 true 使用 loadImage 加载，否则使用带默认背景的方法加载
     *
     */
    fun loadImageResource(imageName:String,mContext:Context,targetView:ImageView,useCache:Boolean){
        // Only exceptions thrown while starting the load are caught here; errors raised later in
        // callbacks are not.
        try {
            val pathCache = getPathCache()

            val isLocalFileExists = isLocalFileExists(imageName)
            if (!TextUtils.isEmpty(pathCache[imageName]) && isLocalFileExists) {

                // 加载本地资源即可
                val localFile = File(pathCache[imageName])
                loadLocalFile(localFile,mContext,targetView)

                Logger.logInfoWithTag(" ImageResourceHelper ","当前任务执行 图片资源本地加载")

            } else {
                // Each network load issues a new banner request and leaves the path cache
                // unchanged.
                loadImageFromNetwork(imageName, mContext, targetView,useCache)

                Logger.logInfoWithTag(" ImageResourceHelper ","当前任务执行 图片资源 网络加载")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 将所有的图片资源全部下载到本地并添加路径缓存
     * @param context Context
     */
     fun downloadAllResources(context: Context) {

        ReaderApi.getImageBanner( object : SimpleResponseCallback<ZHResponse<ImageNetBean>>() {
            override fun onSuccess(t: ZHResponse<ImageNetBean>?, errCode: Int) {
                val imageNetBean: ImageNetBean? = t?.result

                // A null result or null pics map downloads nothing and logs nothing.
                if (imageNetBean?.pics!=null){

                    // 在后台将图片逐个下载
                    ThreadPoolManager.executeParallel(object :Runnable{
                        override fun run() {

                            // Downloads run one after another: await blocks this pool thread until
                            // the listener counts down, on success or on failure.
                            for (it in imageNetBean.pics){
                                // 下载本地资源
                                val countDownLatch = CountDownLatch(1)
                                // The key is the image name used for caching, and the value is its
                                // URL.
                                downloadResource(context,it.key,it.value,countDownLatch)
                                countDownLatch.await()
                            }
                        }
                    })
                }

            }
            override fun onError(t: ZHResponse<ImageNetBean>?, errCode: Int) {

                Logger.logInfoWithTag(" ImageResourceHelper ","当前正在下载资源 ，下载失败")
            }

        })
    }

    /**
     * 使用Glide将资源文件下载到本地  下载成功后缓存本地的图片文件路径
     * @param key String 图片文件名称
     * @param value String 图片文件的网络路径
     * @param countDownLatch CountDownLatch 下载结束（成功或失败）时计数
     */
    fun downloadResource(context: Context,key:String,value:String,countDownLatch: CountDownLatch):Unit{

        // 下载失败时直接放弃  成功后缓存下载到本地的图片文件的路径
        ImageLoader.getInstance().preloadFile(context,value, CacheFileListener(countDownLatch,key))
    }

    /**
     * Counts the latch down in both callbacks so the download loop always advances; returning
     * false leaves Glide's normal handling in place.
     */
    class CacheFileListener(private val latch:CountDownLatch,private val key:String):RequestListener<File>{
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?,
            isFirstResource: Boolean): Boolean {
            latch.countDown()
            return false
        }

        override fun onResourceReady(resource: File?, model: Any?,
            target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // A null file still releases the latch but caches no path.
            if (resource!= null) {
                getPathCache()[key] = resource.absolutePath
            }

            latch.countDown()
            Logger.logInfoWithTag(" ImageResourceHelper ","当前任务下载资源的   名字是 -->${resource?.name}--->路径是${resource?.path}")
            return false
        }

    }

     fun loadLocalFile(file: File,mContext:Context,targetView:ImageView) {
        ImageLoader.getInstance().loadFileImage(mContext,targetView,file)
    }

    fun loadImageFromNetwork(key:String,mContext: Context, targetView: ImageView,useCache:Boolean) {

         // 加载网络图片资源
         ReaderApi.getImageBanner(object : SimpleResponseCallback<ZHResponse<ImageNetBean>>() {
            override fun onError(t: ZHResponse<ImageNetBean>?, errCode: Int) {
                ToastUtils.showLongWithAppContext(mContext.resources.getString(R.string.load_error))
            }

            override fun onSuccess(t: ZHResponse<ImageNetBean>?, errCode: Int) {

                val imageNetBean: ImageNetBean? = t?.result

                val pics = imageNetBean?.pics
                if (pics!=null){
                    // A name missing from the map becomes an empty URL, which both loaders treat
                    // as nothing to load.
                    val imgUrl = pics[key] ?: ""

                    // True goes to loadImage, which calls loadUrlNoCache with a looping WebP
                    // listener; false loads the URL with the default book cover as placeholder.
                    if(useCache){
                        loadImage(mContext, targetView, imgUrl)
                    }else{
                        loadImageWithPlaceholder(mContext, targetView, imgUrl)
                    }
                }

            }
        })
    }


    /**
     * 加载带有默认背景的图片的方法
     * @param mContext Context
     * @param targetView ImageView
     * @param url String
     */
    fun loadImageWithPlaceholder(mContext:Context,targetView:ImageView,url:String){
        if (TextUtils.isEmpty(url)) return
        ImageLoader.getInstance().loadImageWithPlaceholder(mContext,targetView,url,R.mipmap.default_cover_book_180x240)
    }


    /**
     * 加载图片简洁的方法
     * @param context Context
     * @param view ImageView
     * @param s String
     */
     private fun loadImage(context: Context?, view: ImageView, s: String?) {
        if (TextUtils.isEmpty(s)) return
        ImageLoader.getInstance().loadUrlNoCache(context, view, s, WebpLoopListener())
    }


    /**
     * Animated WebP drawables get a loop count of Int.MAX_VALUE so they keep repeating; other
     * drawables are left unchanged, and returning false lets Glide still set the image.
     */
    class WebpLoopListener : RequestListener<Drawable?> {
        override fun onLoadFailed(e: GlideException?, model: Any?,
                                  target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?,
                                     dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            if (resource is WebpDrawable) {
                resource.setLoopCount(Int.MAX_VALUE)
            }
            return false
        }
    }

    /**
     * 将自动设置背景图片的方法  图片自动适应屏幕大小
     * @param bitmap Bitmap 传入我们最终下载到的图片信息
     * @param target ImageView  显示图片的控件
     */
    fun setScaledBitmap(bitmap: Bitmap, target: ImageView){
        try {
            // 得到图片的宽度和高度
            val bitmapWidth = bitmap.getWidth()
            val bitmapHeight = bitmap.getHeight()

            // 按屏幕宽度计算显示尺寸
            val screenScaledWidth = screenWidth.minus(DisplayUtils.scaleIntByAppDensity(30))
            // Example: screen width 1080 with a margin of 30 at density 3 (90 px) gives 990; a
            // 600x400 bitmap then gets height 990 / 600 * 400 = 660.
            val screenScaledHeight = (screenScaledWidth*1.0f/bitmapWidth*bitmapHeight).toInt()
            var tempBitmap = bitmap

            // 如果图字段数 > 6M  则需要对图片进行缩小
            if (tempBitmap.getByteCount() > 6 * 1024 * 1024) {

                val matrix = Matrix()
                //例如宽高都是原宽高的0.5  缩小一倍
                matrix.setScale(0.5f, 0.5f)

                // With filtering off, the half-size copy is sampled without smoothing.
                tempBitmap = Bitmap.createBitmap(tempBitmap,
                        0, 0, tempBitmap.width,
                        tempBitmap.height, matrix, false)

            }

            // A view with no layout params fails here, and the exception is caught and logged
            // below.
            val layoutParams = target.layoutParams

            layoutParams.width = screenScaledWidth
            layoutParams.height = screenScaledHeight

            target.layoutParams = layoutParams

            target.setImageBitmap(tempBitmap)

        } catch (e: Exception) {
            Logger.logError("e = ${e.message}")
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
