/*
 * Converts QuotesData to and from a JSON object with Gson's streaming API, one field at a time.
 * write emits the outer fields around a nested "tick" object, while read accepts keys in any order
 * and fills a new QuotesData and Tick. Each beginObject must be matched by an endObject at the
 * same level.
 */
package com.belnotix.fine.bean.versionbean

import com.belnotix.fine.bean.QuotesData
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class QuotesBeanTypeAdapter : TypeAdapter<QuotesData>() {
    /**
     * With a null value the same keys are still emitted, each given a null argument.
     */
    override fun write(out: JsonWriter?, value: QuotesData?) {
        out?.beginObject()
        out?.name("event_rep")?.value(value?.event_rep)
        out?.name("channel")?.value(value?.channel)
        // Written as the text from toString(), not as a JSON value.
        out?.name("data")?.value(value?.data.toString())
        out?.name("tick")?.beginObject()
        out?.name("open")?.value(value?.tick?.open)
        out?.name("amount")?.value(value?.tick?.amount)
        out?.name("close")?.value(value?.tick?.close)
        out?.name("high")?.value(value?.tick?.high)
        out?.name("low")?.value(value?.tick?.low)
        out?.name("rose")?.value(value?.tick?.rose)
        out?.name("vol")?.value(value?.tick?.vol)
        out?.endObject()
        out?.name("ts")?.value(value?.ts)
        out?.name("status")?.value(value?.status)
        out?.endObject()
    }

    /**
     * A null reader returns a QuotesData with no fields set.
     */
    override fun read(`in`: JsonReader?): QuotesData {
        val quotesData = QuotesData()
        `in`?.beginObject()
        while (`in` != null && `in`.hasNext()) {
            // Unknown keys match no named branch, and their value is skipped.
            when (`in`.nextName() ?: continue) {
                "status" -> quotesData.status = `in`.nextString()
                "ts" -> quotesData.ts = `in`.nextLong()
                "data" -> {
                    // The payload is expected to be null and is replaced by Unit
                    `in`.nextNull()
                    quotesData.data = Unit
                }
                "tick" -> {
                    val tickBean = QuotesData.Tick()
                    `in`.beginObject()
                    while (`in`.hasNext()) {
                        when (`in`.nextName() ?: continue) {
                            "amount" -> tickBean.amount = `in`.nextString()
                            "low" -> tickBean.low = `in`.nextString()
                            "vol" -> tickBean.vol = `in`.nextString()
                            "high" -> tickBean.high = `in`.nextString()
                            "open" -> tickBean.open = `in`.nextString()
                            "rose" -> tickBean.rose = `in`.nextDouble()
                            "close" -> tickBean.close = `in`.nextString()
                            else -> `in`.skipValue()
                        }
                    }
                    quotesData.tick = tickBean
                    // Closes the tick object before the outer loop reads the next key.
                    `in`.endObject()
                }
                "event_rep" -> quotesData.event_rep = `in`.nextString()
                "channel" -> quotesData.channel = `in`.nextString()
                else -> `in`.skipValue()
            }

        }
        // Consumes the closing brace of the outer object.
        `in`?.endObject()
        return quotesData
    }

}
