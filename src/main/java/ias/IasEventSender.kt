/*
 * Builds the subscription-success event by copying custom properties into a JSONObject, adding the
 * fixed #ias_ fields and sending it through EventClient.track.
 */
package ias

import org.json.JSONObject
import event.EventClient

internal class IasEventSender {
    companion object {
        fun sendSubscribeSuccess(
            originalOrderId: String,
            orderId: String,
            sku: String,
            price: Double,
            currency: String,
            properties: Map<String, Any>? = mutableMapOf()
        ) {
            // A null map becomes an empty object, and the caller's map stays unmodified.
            val jsonObject: JSONObject = JSONObject(properties?.toMutableMap() ?: mutableMapOf<String, Any>())
            // These keys are written after the copy, so they override any custom properties with
            // the same names.
            with(jsonObject) {
                put("#ias_original_order", originalOrderId)
                put("#ias_order", orderId)
                put("#ias_sku", sku)
                put("#ias_price", price)
                put("#ias_currency", currency)
            }
            EventClient.track("#ias_subscribe_success", jsonObject)
        }
    }
}
