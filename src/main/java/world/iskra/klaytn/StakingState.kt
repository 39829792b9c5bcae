/*
 * Names the staking lifecycle stages, from CREATED to FINISHED and NOTCLAIMABLE.
 */
package world.iskra.klaytn

/**
 * The ordinals follow declaration order, with CREATED as 0 and NOTCLAIMABLE as 5.
 */
enum class StakingState {
    CREATED,
    INITIALIZED,
    READY,
    STARTED,
    FINISHED,
    NOTCLAIMABLE
}
