/*
 * Describes one sale authorization and turns it into a signed hex payload. serialized ABI-encodes
 * the six fields in the order given by types, and sign signs that encoding with a keyring, then
 * puts the r, s and v parts in front of it. A raw private key can be used in place of a keyring.
 */
package world.iskra.klaytn.data

import com.klaytn.caver.abi.ABI
import com.klaytn.caver.account.AccountKeyRoleBased
import com.klaytn.caver.wallet.keyring.AbstractKeyring
import com.klaytn.caver.wallet.keyring.KeyringFactory
import org.web3j.utils.Numeric
import world.iskra.klaytn.PNFTSaleContract

data class PNFTSaleInfo(
    val buyer: String,
    val referee: String,
    val ticketId: Long,
    val expiration: Long,
    val tokenPrice: Long,
    val tokenAddress: String
) {
    /**
     * Must keep the same order and count as values, since encodeParameters pairs them by position.
     */
    fun types(): List<String> = listOf("address", "address", "uint64", "uint64", "uint64", "address")
    fun values(): List<Any> = listOf(buyer, referee, ticketId, expiration, tokenPrice, tokenAddress)

    fun serialized(): String = ABI.encodeParameters(types(), values())

    fun sign(pk: String): String {
        val keyring = KeyringFactory.createFromPrivateKey(pk)
        return sign(keyring)
    }

    // Result is r + s + v (each without 0x) followed by the serialized payload, hex-prefixed.
    fun sign(keyring: AbstractKeyring): String {
        val serialized = this.serialized()
        val signed =
            keyring.signMessage(
                Numeric.prependHexPrefix(serialized),
                AccountKeyRoleBased.RoleGroup.TRANSACTION.index
            )
        return signed.signatures[0]
            .let {
                val r = it.r.substring(2)
                val s = it.s.substring(2)
                val v = it.v.substring(2)
                Numeric.prependHexPrefix(r + s + v + serialized)
            }
    }

    /**
     * True only when the token address equals the contract's KLAY marker address.
     */
    val isPayWithKlay: Boolean
        get() = PNFTSaleContract.KLAY_COIN_ADDRESS == tokenAddress

    @Deprecated("Do not use due to multi-token support")
    enum class PaymentMethod {
        ISK, KLAY
    }
}
