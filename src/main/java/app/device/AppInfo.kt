package app.device

import android.content.Context

import app.log.logException

/**
 * # AppInfo - 应用相关工具类
 *
 */
object AppInfo {

    // ==================== 版本信息 ====================


    /**
     * 获取应用版本号 (versionCode)
     *
     * @param context 上下文对象（建议传入 ApplicationContext）
     * @return 版本号，context 为空或失败时返回 -1
     */
    fun getVersionCode(context: Context?): Int =
        context?.let {
            // Any failure, such as an unknown package name, is logged and returns -1. A null
            // context also returns -1, so callers cannot tell the two cases apart.
            try {
                val packageManager = it.packageManager
                val packageInfo = packageManager.getPackageInfo(it.packageName, 0)

                // The Int field is read even where the platform also offers a Long version code.
                @Suppress("DEPRECATION")
                packageInfo.versionCode

            } catch (e: Exception) {
                e.logException()
                -1
            }
        } ?: -1

    /**
     * 获取应用版本名称 (versionName)
     *
     * @param context 上下文对象
     * @return 版本名称字符串，失败返回空字符串
     */
    fun getVersionName(context: Context?): String =
        context?.let {
            try {
                val packageManager = it.packageManager
                val packageInfo = packageManager.getPackageInfo(it.packageName, 0)
                // versionName can be null. The !! then throws, and the catch turns that into "".
                packageInfo.versionName!!
            } catch (e: Exception) {
                e.logException()
                ""
            }
        } ?: ""

    // ==================== 进程相关 ====================

    /**
     * 获取应用进程名称 (ApplicationInfo.processName)
     *
     * @param context 上下文对象
     * @return 进程名称字符串，失败返回空字符串
     */
    fun getProcessName(context: Context?): String =
        context?.let {
            try {
                // A null processName throws on assignment to a non-null String and also yields "".
                val processName: String = it.applicationContext.applicationInfo.processName
                processName
            } catch (e: Exception) {
                e.logException()
                ""
            }
        } ?: ""

}
