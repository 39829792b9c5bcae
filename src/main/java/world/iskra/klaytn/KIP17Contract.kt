/*
 * Gives KIP17 contracts their own Contract subclass, adding nothing and passing caver, address and
 * ABI straight through.
 */
package world.iskra.klaytn

import com.klaytn.caver.Caver

internal open class KIP17Contract(caver: Caver, contractAddress: String, abi: String) :
    Contract(caver, contractAddress, abi)
