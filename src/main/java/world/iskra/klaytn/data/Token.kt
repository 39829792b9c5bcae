/*
 * Holds basic token metadata, with the total supply kept as an unbounded integer.
 */
package world.iskra.klaytn.data

import java.math.BigInteger

data class Token(
    val name: String,
    val symbol: String,
    val totalSupply: BigInteger
)
