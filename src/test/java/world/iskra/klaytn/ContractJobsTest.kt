/*
 * Checks the contract wrappers' reads against a local JSON-RPC node. Each test first loads the
 * node with encoded call answers or event logs. It then builds a Caver client on the node's URL
 * and a wrapper whose ABI comes from abi(), and compares the decoded results. JUnit creates a new
 * instance per test, so every test gets a fresh node, and close stops it afterwards. The tests
 * cover PNFT, sale and staking view calls, Transfer log filtering by topic and block range,
 * KIP7/KIP17 handles, and the failure of a call that has no stored answer.
 */
package world.iskra.klaytn

import com.klaytn.caver.Caver
import com.klaytn.caver.methods.response.KlayLogs
import java.io.IOException
import java.math.BigInteger
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.web3j.protocol.core.DefaultBlockParameter
import org.web3j.protocol.core.DefaultBlockParameterName
import world.iskra.klaytn.data.FilterTopic
import world.iskra.klaytn.data.PNFTSupplyType
import world.iskra.klaytn.data.getKip17
import world.iskra.klaytn.data.getKip7

class ContractJobsTest {
    /**
     * The node starts its HTTP server as soon as this field is initialised, and caver below reads
     * node.url, so this declaration must stay above caver.
     */
    private val node = KlaytnNode()
    private val caver = Caver(node.url)
    /**
     * Fixed 20-byte addresses made of repeated hex pairs and already lowercase, so they equal what
     * the node stores and what decoding returns.
     */
    private val nft = "0x" + "a1".repeat(20)
    private val sale = "0x" + "a2".repeat(20)
    private val staking = "0x" + "a3".repeat(20)
    private val alice = "0x" + "0a".repeat(20)
    private val bob = "0x" + "0b".repeat(20)
    private val carol = "0x" + "0c".repeat(20)

    @AfterEach
    fun close() = node.close()

    @Test
    fun pioneerNftReads() {
        // Answers are keyed by the exact encoded call data, so each supply type needs its own
        // setCall with its ordinal as the argument; getSupply must encode the enum the same way or
        // the lookup misses and the call reverts.
        node.setCall(nft, "supplyForType(uint8)", listOf(PNFTSupplyType.PUBLIC.ordinal), "uint256", 3000)
        node.setCall(nft, "supplyForType(uint8)", listOf(PNFTSupplyType.TEAM.ordinal), "uint256", 150)
        node.setCall(nft, "minters(uint8)", listOf(PNFTSupplyType.PUBLIC.ordinal), "address", sale)
        node.setCall(nft, "minters(uint8)", listOf(PNFTSupplyType.TEAM.ordinal), "address", alice)
        node.setCall(nft, "stakingPool()", emptyList(), "address", staking)
        node.setCall(nft, "baseURI()", emptyList(), "string", "https://nft.iskra.world/")
        node.setCall(nft, "paused()", emptyList(), "bool", true)
        // abi() gives each listed function unnamed inputs and the single output type written after
        // it.
        val contract = PNFTContract(caver, nft, abi(
            "supplyForType(uint8) uint256", "minters(uint8) address", "stakingPool() address", "baseURI() string", "paused() bool"
        ))

        assertEquals(BigInteger.valueOf(3000), contract.getSupply(PNFTSupplyType.PUBLIC))
        assertEquals(BigInteger.valueOf(150), contract.getSupply(PNFTSupplyType.TEAM))
        assertEquals(sale, contract.getMinter(PNFTSupplyType.PUBLIC))
        assertEquals(alice, contract.getMinter(PNFTSupplyType.TEAM))
        assertEquals(staking, contract.getStakingPool())
        assertEquals("https://nft.iskra.world/", contract.getBaseURI())
        assertTrue(contract.isPaused())
    }

    @Test
    fun saleReads() {
        node.setCall(sale, "totalSold()", emptyList(), "uint256", 42)
        node.setCall(sale, "purchase(address)", listOf(alice), "uint256", 2)
        node.setCall(sale, "salePhaseCurrencyArray(uint256)", listOf(1), "address", PNFTSaleContract.KLAY_COIN_ADDRESS)
        val contract = PNFTSaleContract(caver, sale, abi(
            "totalSold() uint256", "purchase(address) uint256", "salePhaseCurrencyArray(uint256) address"
        ))

        assertEquals(BigInteger.valueOf(42), contract.totalSold())
        assertEquals(BigInteger.TWO, contract.getPurchaseCount(alice))
        // Decoding returns the stored address in lowercase, so the mixed-case constant is
        // lowercased before comparing.
        assertEquals(PNFTSaleContract.KLAY_COIN_ADDRESS.lowercase(), contract.getSaleCurrency(BigInteger.ONE))
    }

    @Test
    fun stakingReadsAndLockRule() {
        node.setCall(staking, "getRewardRate()", emptyList(), "uint256", 7)
        node.setCall(staking, "getUserClaimableReward(address)", listOf(bob), "uint256", 1200)
        // The contract answers 0 for token 5 and 1 for token 6; the assertions below fix the rule
        // that the wrapper reports 0 as locked and 1 as not locked.
        node.setCall(staking, "isLocked(uint256)", listOf(5), "uint256", 0)
        node.setCall(staking, "isLocked(uint256)", listOf(6), "uint256", 1)
        val contract = StakingContract(caver, staking, abi(
            "getRewardRate() uint256", "getUserClaimableReward(address) uint256", "isLocked(uint256) uint256"
        ))

        assertEquals(BigInteger.valueOf(7), contract.rewardRate)
        assertEquals(BigInteger.valueOf(1200), contract.getUserClaimableReward(bob))
        assertTrue(contract.isLocked(BigInteger.valueOf(5)))
        assertFalse(contract.isLocked(BigInteger.valueOf(6)))
    }

    @Test
    fun eventLogsByTopicAndBlock() {
        val transfer = "Transfer(address,address,uint256)"
        // Four NFT Transfers at blocks 10, 11, 12 and 20, three of them from the zero address,
        // plus a sale-contract Transfer at block 11 that the address filter must always drop.
        node.addLog(nft, 10, transfer, Contract.ZERO_ADDRESS, alice, 1)
        node.addLog(nft, 11, transfer, alice, bob, 1)
        node.addLog(nft, 12, transfer, Contract.ZERO_ADDRESS, carol, 2)
        node.addLog(nft, 20, transfer, Contract.ZERO_ADDRESS, bob, 3)
        node.addLog(sale, 11, transfer, Contract.ZERO_ADDRESS, alice, 4)
        val contract = PNFTContract(caver, nft, abi("event Transfer(address,address,uint256)"))
        val earliest = DefaultBlockParameterName.EARLIEST
        val latest = DefaultBlockParameterName.LATEST
        // The first filter topic matches the first indexed argument (from), so it keeps the mints
        // at 10, 12 and 20 and drops alice-to-bob at 11.
        val minted = FilterTopic.SingleTopic("address", Contract.ZERO_ADDRESS)
        // Casts each result to LogObject and reads its block number, which the node sends as hex.
        fun blocks(logs: KlayLogs) = logs.logs.map { (it as KlayLogs.LogObject).blockNumber.toInt() }

        assertEquals(listOf(10, 12, 20), blocks(contract.getEventLogs(earliest, latest, "Transfer", minted)))
        // A ListTopic ORs its values in the second position (to): the mints to alice at 10 and bob
        // at 20 pass, and carol's at 12 fails.
        val toAliceOrBob = FilterTopic.ListTopic(listOf(FilterTopic.SingleTopic("address", alice), FilterTopic.SingleTopic("address", bob)))
        assertEquals(listOf(10, 20), blocks(contract.getEventLogs(earliest, latest, "Transfer", minted, toAliceOrBob)))
        // The block bounds are inclusive and only the event topic is set, so NFT logs 11 and 12
        // match while the sale log at 11 is excluded by address.
        val range = contract.getEventLogs(DefaultBlockParameter.valueOf(BigInteger.valueOf(11)), DefaultBlockParameter.valueOf(BigInteger.valueOf(12)), "Transfer")
        assertEquals(listOf(11, 12), blocks(range))
    }

    @Test
    fun tokenHandles() {
        node.setCall(sale, "name()", emptyList(), "string", "Iskra Token")
        node.setCall(nft, "name()", emptyList(), "string", "Pioneer NFT")

        // getKip7 only binds an address, and name() reaches the node as an ordinary call, so the
        // name stored for the sale address is enough.
        val token = caver.getKip7(sale)
        assertEquals(sale, token.contractAddress)
        assertEquals("Iskra Token", token.name())
        val pioneer = caver.getKip17(nft)
        assertEquals(nft, pioneer.contractAddress)
        assertEquals("Pioneer NFT", pioneer.name())
    }

    @Test
    fun readWithNoValueHeldFails() {
        // Only totalSold has an answer, so purchase(bob) is reverted by the node with an RPC error
        // that surfaces here as IOException.
        node.setCall(sale, "totalSold()", emptyList(), "uint256", 42)
        val contract = PNFTSaleContract(caver, sale, abi("totalSold() uint256", "purchase(address) uint256"))

        assertThrows(IOException::class.java) { contract.getPurchaseCount(bob) }
    }
}
