/*
 * Builds a purchase event from the caller's map plus the fixed order, SKU, price and currency
 * keys, and sends it through EventClient as a preset event.
 */
package report

import event.EventClient
import org.json.JSONObject

class ReportDispatcher private constructor() {

    /** Sends #iap_purchase_success; the fixed keys are written after the custom ones, so they win. */
    fun reportPurchase(order: String, sku: String, price: Double, currency: String, properties: Map<String, Any>?) {
        // A null map gives only the fixed keys, and the puts below go into a copy, not the
        // caller's map.
        val json = JSONObject(properties?.toMutableMap() ?: mutableMapOf<String, Any>())
        json.put("#iap_order", order)
        json.put("#iap_sku", sku)
        json.put("#iap_price", price)
        json.put("#iap_currency", currency)
        EventClient.track("#iap_purchase_success", json)
    }

    companion object {
        private val instance = ReportDispatcher()

        fun getInstance(): ReportDispatcher = instance
    }
}
