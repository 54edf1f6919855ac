/*
 * Four action markers, paired as BEGIN and END of two steps.
 */
package com.roiquery.quality

enum class QualityAction { GETSRVTIMEBEGIN, GETSRVTIMEEND, GETDTIDBEGIN, GETDTIDEND }
