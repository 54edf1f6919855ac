package iap

import kotlin.jvm.JvmStatic
import report.ReportDispatcher
import ad.event.SdkInfo

/**
 * desc   : 支付上报
 */
@Suppress("unused")
open class IapReport {

    companion object {
        /**
         * 上报购买事件，带自定义参数
         * @param order 订单号
         * @param sku 商品ID
         * @param price 商品价格
         * @param currency 货币类型
         * @param properties 自定义参数
         */
        @JvmStatic
        @JvmOverloads
        fun reportPurchaseWithProperties(
            order: String,
            sku: String,
            price: Double,
            currency: String,
            properties: Map<String, Any>? = mutableMapOf()
        ) {
            // Properties are passed through as given, including null.
            ReportDispatcher.getInstance().reportPurchase(order, sku, price, currency, properties)
        }

        @JvmStatic
        fun getVersion(): String {
            return SdkInfo.getSdkVersion()
        }
    }

}
