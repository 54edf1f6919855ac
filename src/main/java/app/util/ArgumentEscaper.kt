package app.util

object ArgumentEscaper {
    // Joins the arguments with spaces, escaping quotes, spaces and backslashes
    fun joinEscaped(arguments: Iterable<String>?): String {
        if (arguments == null) {
            return ""
        }
        val builder = StringBuilder()
        // An empty argument is written as "", so ["", "a b"] gives "" a\ b and keeps its place.
        arguments.forEach { arg ->
            if (builder.isNotEmpty()) {
                builder.append(" ")
            }
            if (arg.isEmpty()) {
                builder.append("\"\"")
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
