package world.iskra.klaytn

// Builds a contract ABI from signatures such as "supplyForType(uint8) uint256" (a view function and the type
// it returns) or "event Transfer(address,address,uint256)" (an event whose inputs are all indexed).
fun abi(vararg signatures: String): String = signatures.joinToString(",", "[", "]") { signature ->
    val event = signature.startsWith("event ")
    // Appending "" gives events and functions without a return type an empty output, so the
    // two-part destructuring never fails.
    val (call, output) = signature.removePrefix("event ").split(" ").plus("")
    // Dropping empty types keeps "f()" and a missing output from producing an input or output with
    // type "".
    fun io(types: List<String>) = types.filter { it.isNotEmpty() }.joinToString(",") { """{"name":"","type":"$it","indexed":$event}""" }
    val inputs = io(call.substringAfter("(").removeSuffix(")").split(","))
    if (event) """{"type":"event","name":"${call.substringBefore("(")}","inputs":[$inputs]}"""
    else """{"type":"function","name":"${call.substringBefore("(")}","inputs":[$inputs],"outputs":[${io(listOf(output))}]}"""
}
