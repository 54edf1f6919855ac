package app.config

/** The SDK settings that go into event properties; filled by the SDK init. */
class SdkConfig {
    var appId: String = ""
    var isDebug: Boolean = false
    var sdkType: String = "Android"
    var sdkVersionName: String = ""

    companion object {
        @JvmField
        val instance = SdkConfig()
    }
}
