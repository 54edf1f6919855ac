package config

/** The init settings; its value (the app id) salts the DataTower id. */
class InitConfig private constructor() {
    var appId: String = ""

    fun getValue(): String = appId

    companion object {
        private val instance = InitConfig()

        fun getInstance(): InitConfig = instance
    }
}
