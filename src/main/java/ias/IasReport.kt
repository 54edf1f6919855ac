package ias

import kotlin.jvm.JvmStatic
import ad.event.SdkInfo

/**
 * desc   : 订阅上报
 */
@Suppress("unused")
open class IasReport {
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
            // Custom properties whose keys clash with the #ias_ fields are overwritten by the
            // fixed values.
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
        fun getVersion(): String = SdkInfo.getSdkVersion()
    }
}
