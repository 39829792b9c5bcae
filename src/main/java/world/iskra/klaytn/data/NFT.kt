/*
 * Holds one NFT's token id, owner address and an optional token URI.
 */
package world.iskra.klaytn.data

import java.math.BigInteger

data class NFT(
    val tokenId: BigInteger,
    val owner: String,
    val tokenURI: String = ""
)
