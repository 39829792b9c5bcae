/*
 * Drives every wrapper end to end. It loads call answers and two Transfer logs into a local node,
 * then builds each wrapper on one Caver client with only the ABI entries it reads. It prints the
 * decoded values and the minted logs, then signs a sale ticket and reads a KIP7 name. The use
 * block stops the node when main returns or throws.
 */
package world.iskra.klaytn

import com.klaytn.caver.Caver
import com.klaytn.caver.methods.response.KlayLogs
import java.math.BigInteger
import org.web3j.protocol.core.DefaultBlockParameterName
import world.iskra.klaytn.data.FilterTopic
import world.iskra.klaytn.data.PNFTSaleInfo
import world.iskra.klaytn.data.PNFTSupplyType
import world.iskra.klaytn.data.getKip7

// Plays the back end's part against the Klaytn node stand-in (stubs/KlaytnNode.kt).
fun main() = KlaytnNode().use { node ->
    val nft = "0x" + "a1".repeat(20)
    val sale = "0x" + "a2".repeat(20)
    val staking = "0x" + "a3".repeat(20)
    val token = "0x" + "a4".repeat(20)
    val player = "0x" + "0a".repeat(20)
    // Gives supply 1000 × (ordinal + 1) to every type, so the first type reads 1000 and the second
    // 2000, and the loop below never hits a revert.
    PNFTSupplyType.values().forEach { node.setCall(nft, "supplyForType(uint8)", listOf(it.ordinal), "uint256", 1000 * (it.ordinal + 1)) }
    node.setCall(sale, "totalSold()", emptyList(), "uint256", 321)
    node.setCall(sale, "purchase(address)", listOf(player), "uint256", 3)
    node.setCall(staking, "getUserClaimableReward(address)", listOf(player), "uint256", 4500)
    // Only token 1 has an answer, 0, which the wrapper reports as locked, so the output shows
    // true.
    node.setCall(staking, "isLocked(uint256)", listOf(1), "uint256", 0)
    node.setCall(token, "name()", emptyList(), "string", "Iskra Token")
    node.addLog(nft, 1, "Transfer(address,address,uint256)", Contract.ZERO_ADDRESS, player, 1)
    // This transfer is not from the zero address, so the mint filter below skips it and only block
    // 1 is printed.
    node.addLog(nft, 2, "Transfer(address,address,uint256)", player, sale, 1)

    val caver = Caver(node.url)
    val pnft = PNFTContract(caver, nft, abi("supplyForType(uint8) uint256", "event Transfer(address,address,uint256)"))
    PNFTSupplyType.values().forEach { println("supply $it: ${pnft.getSupply(it)}") }
    val pnftSale = PNFTSaleContract(caver, sale, abi("totalSold() uint256", "purchase(address) uint256"))
    println("total sold: ${pnftSale.totalSold()}")
    println("purchases of $player: ${pnftSale.getPurchaseCount(player)}")
    val stakingContract = StakingContract(caver, staking, abi("getUserClaimableReward(address) uint256", "isLocked(uint256) uint256"))
    println("claimable reward of $player: ${stakingContract.getUserClaimableReward(player)}")
    println("token 1 locked: ${stakingContract.isLocked(BigInteger.ONE)}")
    val minted = pnft.getEventLogs(
        DefaultBlockParameterName.EARLIEST, DefaultBlockParameterName.LATEST, "Transfer",
        FilterTopic.SingleTopic("address", Contract.ZERO_ADDRESS)
    )
    // Topics print as hex strings: the event signature hash followed by the encoded from, to and
    // token id.
    minted.logs.forEach { println("minted in block ${(it as KlayLogs.LogObject).blockNumber}: ${it.topics}") }
    // The printed result is a 130-hex-digit signature followed by the ticket's serialized form,
    // the layout PNFTSaleInfoTest checks.
    val ticket = PNFTSaleInfo(player, Contract.ZERO_ADDRESS, 7, 1_900_000_000, 100, PNFTSaleContract.KLAY_COIN_ADDRESS)
    println("signed ticket: ${ticket.sign("0x" + "4c".repeat(32))}")
    println("KIP7 name: ${caver.getKip7(token).name()}")
}
