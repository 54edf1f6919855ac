package app.util

object ArgumentEscaper {
    // Joins the arguments with spaces, escaping quotes, spaces and backslashes
    fun joinEscaped(arguments: Iterable<String>?): String {
        if (arguments == null) {
            return ""
        }
        val builder = StringBuilder()
        // Leading empty arguments add nothing, so ["", "a b"] gives a\ b.
        arguments.forEach { arg ->
            if (builder.isNotEmpty()) {
                builder.append(" ")
            }
            for (next in arg) {
                when (next) {
                    '"', '\'', ' ', '\\' -> builder.append('\\').append(next)
                    else -> builder.append(next)
                }
            }
        }
        return builder.toString()
    }
}
