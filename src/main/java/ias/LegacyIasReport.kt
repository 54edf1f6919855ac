/*
 * Deprecated static entry point for reporting a subscription success; IasEventSender builds and
 * sends the event, and the SDK version comes from SdkInfo.
 */
package ias

import kotlin.jvm.JvmStatic
import ad.event.SdkInfo

/**
 * desc   : 订阅上报
 */

@Suppress("unused")
@Deprecated(
    "this class will be remove,Replace With 'DTIASReport'",
    replaceWith = ReplaceWith("DTIASReport")
)
open class LegacyIasReport {
    companion object {
        /**
         * 上报订阅成功，带自定义参数
         * @param originalOrderId 原始订单号
         * @param orderId 订单号
         * @param sku 商品ID
         * @param price 商品价格
         * @param currency 货币类型
         * @param properties 自定义参数
         */
        @JvmStatic
        @JvmOverloads
        fun reportSubscriptionWithProperties(
            originalOrderId: String,
            orderId: String,
            sku: String,
            price: Double,
            currency: String,
            properties: Map<String, Any>? = mutableMapOf(),
        ) {
            // Arguments pass through unchanged, so a null properties map yields an event carrying
            // only the fixed subscription fields.
            IasEventSender.sendSubscribeSuccess(
                originalOrderId,
                orderId,
                sku,
                price,
                currency,
                properties
            )
        }

        @JvmStatic
        fun getVersion(): String {
            return SdkInfo.getSdkVersion()
        }
    }

}
