package config

import app.settings.SdkSettings

/** The SDK settings of this process; the token is set by the SDK init. */
class AppHolder private constructor() : SdkSettings() {
    companion object {
        private val instance = AppHolder()

        fun getInstance(): AppHolder = instance
    }
}
