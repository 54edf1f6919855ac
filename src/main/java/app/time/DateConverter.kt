package app.time

import java.util.Date

import korlibs.time.DateTime

/**
 * DateTime 转换为 java.util.Date
 */
fun DateTime.toDate(): Date = Date(unixMillisLong)

/**
 * Date 转换为 DateTime
 */
fun Date.toDateTime(): DateTime = DateTime.fromUnixMillis(time)
