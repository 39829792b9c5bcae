/*
 * Enumerates the four supply categories that a PNFT can be tagged with.
 */
package world.iskra.klaytn.data

enum class PNFTSupplyType {
    PRIVATE, PUBLIC, TEAM, RESERVE
}
