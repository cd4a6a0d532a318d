/*
 * Downloads versioned native library zip archives for a CPU architecture and verifies them by MD5.
 * downloadAll runs checkAndDownload for each entry; that call skips archives judged current and
 * otherwise calls downloadSo. downloadSo posts the version and architecture code as a form,
 * streams the body to disk, and checks the file against the server's Md5 header. Every outcome
 * comes back as a Triple of status code, version and optional detail map. The OkHttp client is
 * built lazily on the first post and cached, taking whatever DNS resolver and interceptors are set
 * at that moment.
 */
package app.soloader.download

import android.content.Context
import g.t.f.control.NetDnsSdk
import app.model.SoInfo
import app.soloader.path.SoPaths
import app.util3.AbiHelper
import app.util3.DynamicDecryptLogger
import app.util3.SoFileManager
import net.dramevan.util.NetMonitor
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder

object SoDownloader {
    /**
     * Application interceptors are added in the order primary, secondary, extra when the shared
     * client is first built. Assigning them after that has no effect on the existing client.
     */
    @JvmField
    var secondaryInterceptor: Interceptor? = null
    @JvmField
    var primaryInterceptor: Interceptor? = null
    @JvmField
    var extraInterceptor: Interceptor? = null
    /**
     * If a client is assigned here before the first request, it is used as is, and configureClient
     * and addInterceptors are skipped.
     */
    @JvmField
    var httpClient: okhttp3.OkHttpClient? = null
    @JvmField
    var dnsResolver: okhttp3.Dns? = null
    
    @JvmStatic
    @Throws(IOException::class)
    fun downloadAll(
        context: Context,
        soVerInfoArr: Array<SoInfo>,
        cpuArch: String = AbiHelper.getCpuAbi() ?: "",
        downloadUrl: String = "https://api.books.example/api/chapter/so/download",
        zipFileSavePath: String = SoPaths.getZipDir(context)
    ): Array<Triple<Int, String, Map<String, Any>?>> {
        // Results keep the input's order and length. An IOException from any entry aborts the
        // whole batch, because request failures in downloadSo propagate.
        return soVerInfoArr.map { soInfo ->
            checkAndDownload(cpuArch, downloadUrl, zipFileSavePath, soInfo)
        }.toTypedArray()
    }
    
    @Synchronized
    @Throws(IOException::class)
    fun checkAndDownload(
        cpuArch: String,
        downloadUrl: String,
        saveDirPath: String,
        soVerInfo: SoInfo
    ): Triple<Int, String, Map<String, Any>?> {
        // 1017 means needsDownload judged the saved archive current, so no request is made.
        if (!SoFileManager.needsDownload(saveDirPath, soVerInfo.zipFileName, soVerInfo.zipMd5)) {
            return Triple(1017, soVerInfo.soVersion, null)
        }
        val fileName = SoFileManager.withSuffix(soVerInfo.zipFileName, ".zip")
        return downloadSo(cpuArch, downloadUrl, saveDirPath, fileName, soVerInfo.soVersion)
    }
    
    @JvmStatic
    @Throws(IOException::class)
    fun downloadSo(
        cpuArchType: String,
        downloadUrl: String,
        saveDirPath: String,
        saveFileName: String,
        version: String
    ): Triple<Int, String, Map<String, Any>?> {
        // Downloads are serialized on the class object, so this method never writes two archives
        // at once.
        synchronized(javaClass) {
            SoFileManager.touchFile(saveDirPath, saveFileName)
            // last reached download step, reported when an exception is caught
            var subErrCode = 0
            // Parameters are built and the request is posted outside the try, so their failures
            // reach the caller as IOException instead of a 1019 result.
            val params = buildParams(version, cpuArchType)
            val response = post2(downloadUrl, params)
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            val bytes = ByteArray(8 * 1024)
            val down = File(saveDirPath)
            if (!down.exists()) down.mkdirs()
            try {
                var resCode = response.header("code")
                if (resCode == null) resCode = response.header("Code")
                // Success needs both a code header of "200" and a 2xx HTTP status. Otherwise the
                // body text is returned as the 1018 message, or "resCode: <value>" when the body
                // is empty.
                if ("200" == resCode && response.isSuccessful) {
                    subErrCode = 3
                    val responseBody = response.body ?: return Triple(1020, version, mapOf("msg" to "download so err unknown"))
                    inputStream = responseBody.byteStream()
                    // contentLength is -1 when the server sends no length; the value is only
                    // logged.
                    val total = responseBody.contentLength()
                    subErrCode = 4
                    val file = File(saveDirPath, saveFileName)
                    outputStream = FileOutputStream(file)
                    subErrCode = 5
                    DynamicDecryptLogger.log("FileDownloader download total size: $total", false)
                    var read: Int
                    // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                    while (inputStream.read(bytes).also { read = it } != -1) {
                        outputStream.write(bytes, 0, read)
                    }
                    outputStream.flush()
                    subErrCode = 6
                    if (file.exists()) {
                        DynamicDecryptLogger.log("FileDownloader download success", false)
                        subErrCode = 7
                        // Every MD5 failure deletes the file so a rejected archive is not kept. A
                        // missing Md5 header gives 1022 and a mismatch gives 1024; 1023 is
                        // returned only after a match.
                        val md5Header = response.header("Md5")
                        if (md5Header.isNullOrEmpty()) {
                            with(SoFileManager) { file.deleteFile() }
                            DynamicDecryptLogger.log("down task md5检测： 未获取到下发md5", true)
                            return Triple(1022, version, mapOf("msg" to "未获取到下发md5"))
                        }
                        subErrCode = 8
                        if (SoFileManager.isMd5Valid(md5Header, file)) {
                            DynamicDecryptLogger.log("down task success", false)
                            return Triple(1023, version, null)
                        } else {
                            with(SoFileManager) { file.deleteFile() }
                            DynamicDecryptLogger.log("down task md5检测： 验证不匹配", true)
                            return Triple(1024, version, mapOf("msg" to "md5 not match"))
                        }
                    } else {
                        DynamicDecryptLogger.log("FileDownloader download fail, file not exist", false)
                        return Triple(1021, version, mapOf("msg" to "err after download file not exist"))
                    }
                } else {
                    subErrCode = 1
                    val info = response.body?.string()
                    subErrCode = 2
                    val finalInfo = if (info.isNullOrEmpty()) "resCode: $resCode" else info
                    DynamicDecryptLogger.log("down task 接口验证不通过 info:$finalInfo", true)
                    return Triple(1018, version, mapOf("msg" to finalInfo))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // For example, an exception inside the copy loop reports subErrCode 5, the last
                // step reached.
                return Triple(1019, version, mapOf("msg" to (e.message ?: "err unknown"), "subErrCode" to subErrCode))
            } finally {
                // Both streams are closed whatever the outcome. Close errors are ignored, so they
                // cannot replace the result being returned.
                try { inputStream?.close() } catch (e: IOException) {}
                try { outputStream?.close() } catch (e: IOException) {}
            }
        }
    }
    
    /**
     * The arch value sent is AbiHelper.getAbiCode's mapping of the ABI name, not the name itself.
     */
    fun buildParams(soVersion: String, arch: String): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["soVersion"] = soVersion
        params["arch"] = AbiHelper.getAbiCode(arch)
        return params
    }
    
    @Throws(IOException::class)
    fun post2(url: String, params: Map<String, String>): Response {
        val builder = Request.Builder()
        val headers = builder.url(url).build().headers.newBuilder()
        val formBuilder = FormBody.Builder()
        for ((key, value) in params) {
            formBuilder.addEncoded(key, URLEncoder.encode(value, "utf-8"))
        }
        val requestBody = formBuilder.build()
        val p = builder.headers(headers.build()).post(requestBody).build()
        if (httpClient == null) {
            val httpClientBuilder = okhttp3.OkHttpClient.Builder()
            configureClient(httpClientBuilder)
            addInterceptors(httpClientBuilder)
            httpClient = httpClientBuilder.build()
        }
        return httpClient!!.newCall(p).execute()
    }
    
    /**
     * Adds the network tracker's event listener and network interceptor, then wraps dnsResolver
     * for DNS. On any failure the exception is only printed, the steps after the failing one are
     * skipped, and the client is still built.
     */
    fun configureClient(builder: okhttp3.OkHttpClient.Builder) {
        try {
            val instance = NetMonitor.getDefaultTracker()
            builder.eventListenerFactory(instance.eventListenerFactory())
            builder.addNetworkInterceptor(instance.getNetworkInterceptor())
            builder.dns(NetDnsSdk.getInstance().wrapDns(dnsResolver))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    fun addInterceptors(builder: okhttp3.OkHttpClient.Builder) {
        primaryInterceptor?.let { builder.addInterceptor(it) }
        secondaryInterceptor?.let { builder.addInterceptor(it) }
        extraInterceptor?.let { builder.addInterceptor(it) }
    }
    
    /**
     * Takes effect only if called before the first request builds the client.
     */
    fun setDnsResolver(dns: okhttp3.Dns?) {
        this.dnsResolver = dns
    }
    
    fun setSecondaryInterceptor(interceptor: Interceptor?) {
        this.secondaryInterceptor = interceptor
    }
    
    fun setPrimaryInterceptor(interceptor: Interceptor?) {
        this.primaryInterceptor = interceptor
    }
}
