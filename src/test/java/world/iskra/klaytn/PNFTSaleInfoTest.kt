/*
 * Checks PNFTSaleInfo's signing format and currency flag with no node. For two tickets it splits
 * sign()'s hex into a 130-digit signature and the rest, and requires the rest to equal
 * serialized(). It also recovers the signer from that signature over the serialized data and
 * requires it to be the key's address.
 */
package world.iskra.klaytn

import com.klaytn.caver.utils.Utils
import com.klaytn.caver.wallet.keyring.KeyringFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.web3j.utils.Numeric
import world.iskra.klaytn.data.PNFTSaleInfo

class PNFTSaleInfoTest {
    private val privateKey = "0x" + "4c".repeat(32)
    private val buyer = "0x" + "b1".repeat(20)
    private val referee = "0x" + "e2".repeat(20)
    private val otherToken = "0x" + "7a".repeat(20)

    @Test
    fun signReturnsSignatureOfKeyFollowedBySerializedTicket() {
        val address = KeyringFactory.createFromPrivateKey(privateKey).address
        // Two tickets with swapped parties, different numbers and different currencies, so the
        // format check does not hinge on one set of values.
        for (ticket in listOf(
            PNFTSaleInfo(buyer, referee, 1, 1_800_000_000, 500, PNFTSaleContract.KLAY_COIN_ADDRESS),
            PNFTSaleInfo(referee, buyer, 42, 1_900_000_000, 7, otherToken)
        )) {
            val signed = Numeric.cleanHexPrefix(ticket.sign(privateKey))
            // The first 130 hex digits are the 65-byte signature, and everything after it must be
            // exactly serialized().
            assertEquals(ticket.serialized(), signed.substring(130))
            val signature = Utils.decodeSignature(signed.substring(0, 130))
            assertEquals(address, Utils.recover(Numeric.prependHexPrefix(ticket.serialized()), signature))
        }
    }

    @Test
    fun payWithKlayOnlyForKlayCoinAddress() {
        // isPayWithKlay is true only when the currency equals KLAY_COIN_ADDRESS.
        assertTrue(PNFTSaleInfo(buyer, referee, 1, 2, 3, PNFTSaleContract.KLAY_COIN_ADDRESS).isPayWithKlay)
        assertFalse(PNFTSaleInfo(buyer, referee, 1, 2, 3, otherToken).isPayWithKlay)
    }
}
