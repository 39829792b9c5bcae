// Stands in for a Klaytn node's JSON-RPC: answers klay_call from the contract state and klay_getLogs from the event logs that its caller sets.
package world.iskra.klaytn

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.klaytn.caver.abi.ABI
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class KlaytnNode : AutoCloseable {
    private class RpcError(val code: Int, override val message: String) : Exception(message)
    private class Log(val address: String, val blockNumber: Long, val topics: List<String>)

    private val mapper = ObjectMapper()
    private val calls = mutableMapOf<Pair<String, String>, String>()
    private val logs = mutableListOf<Log>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val request = mapper.readTree(exchange.requestBody)
            val response = try {
                mapOf("result" to answer(request["method"].asText(), request["params"]))
            } catch (e: RpcError) {
                mapOf("error" to mapOf("code" to e.code, "message" to e.message))
            } + mapOf("jsonrpc" to "2.0", "id" to request["id"])
            val body = mapper.writeValueAsBytes(response)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    val url = "http://127.0.0.1:${server.address.port}"

    // The contract at address answers a call of signature, such as "supplyForType(uint8)", with these arguments.
    fun setCall(address: String, signature: String, arguments: List<Any>, returnType: String, value: Any) {
        val data = ABI.encodeFunctionCall(signature, types(signature), arguments)
        calls[address.lowercase() to data.lowercase()] = "0x" + ABI.encodeParameter(returnType, value)
    }

    // A log of eventSignature, such as "Transfer(address,address,uint256)", whose indexed values follow its signature's types.
    fun addLog(address: String, blockNumber: Long, eventSignature: String, vararg indexed: Any) {
        val types = types(eventSignature)
        val topics = indexed.mapIndexed { i, value -> "0x" + ABI.encodeParameter(types[i], value) }
        logs += Log(address.lowercase(), blockNumber, listOf(ABI.encodeEventSignature(eventSignature)) + topics)
    }

    override fun close() = server.stop(0)

    private fun types(signature: String) =
        signature.substringAfter("(").removeSuffix(")").split(",").filter { it.isNotEmpty() }

    /**
     * klay_call here ignores the block parameter and the sender and answers only from stored (to,
     * data) pairs, unlike a real node, which executes contract code.
     */
    private fun answer(method: String, params: JsonNode): Any = when (method) {
        "klay_call" -> calls[params[0]["to"].asText().lowercase() to params[0]["data"].asText().lowercase()]
            ?: throw RpcError(-32000, "evm: execution reverted")
        "klay_getLogs" -> getLogs(params[0])
        else -> throw RpcError(-32601, "the method $method does not exist/is not available")
    }

    private fun getLogs(filter: JsonNode): List<Map<String, Any>> {
        val addresses = filter["address"]?.let { node -> (if (node.isArray) node.toList() else listOf(node)).map { it.asText().lowercase() } }
        // "latest" and "pending" mean the highest block of any stored log (0 with none) in this
        // stub, unlike a real node, where they mean the chain head.
        val head = logs.maxOfOrNull { it.blockNumber } ?: 0
        fun block(tag: JsonNode?) = when (val text = tag?.asText() ?: "latest") {
            "earliest" -> 0L
            "latest", "pending" -> head
            else -> java.lang.Long.decode(text)
        }
        val blocks = block(filter["fromBlock"])..block(filter["toBlock"])
        val topics = filter["topics"]?.toList() ?: emptyList()
        // Returned logs carry only address, blockNumber, topics and empty data, unlike a real
        // node's, which also hold block and transaction hashes and indexes.
        return logs.filter { log ->
            (addresses == null || log.address in addresses) && log.blockNumber in blocks && topics.size <= log.topics.size &&
                topics.withIndex().all { (i, topic) ->
                    topic.isNull || (if (topic.isArray) topic.toList() else listOf(topic)).any { it.asText().equals(log.topics[i], true) }
                }
        }.map { mapOf("address" to it.address, "blockNumber" to "0x" + it.blockNumber.toString(16), "topics" to it.topics, "data" to "0x") }
    }
}
