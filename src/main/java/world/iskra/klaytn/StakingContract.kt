/*
 * Reads a staking contract's settings and per-user reward figures. Each member passes a fixed
 * function name and an argument list to the inherited call, then takes the first returned value.
 * That value is cast to BigInteger or String. The getters have no backing field, so nothing is
 * cached and every access queries the contract again. Two reads in a row can therefore see
 * different contract states. The companion object holds the contract function name behind each
 * member.
 */
package world.iskra.klaytn

import com.klaytn.caver.Caver
import java.math.BigInteger

/**
 * The constructor arguments go straight to Contract, and this class keeps no state of its own.
 */
internal class StakingContract(caver: Caver, contractAddress: String, abi: String) : Contract(
    caver, contractAddress, abi
) {

    val initialRewardRate: BigInteger
        get() {
            // If the result list is empty, indexing slot zero throws IndexOutOfBoundsException. If
            // that slot holds a non-BigInteger value, the cast throws ClassCastException. Every
            // read in this class can fail in these two ways.
            val callResult = call(
                METHOD_GET_INITIAL_REWARD_RATE,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    /**
     * This reads getRewardRate, which is a separate contract read from initialRewardRate's
     * INITIAL_REWARD_RATE, so the two values can differ.
     */
    val rewardRate: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_REWARD_RATE,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    /**
     * Like the other numeric getters, this returns the contract's number unscaled.
     */
    val totalPoint: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_TOTAL_POINT,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    /**
     * The raw value is returned as is, with no conversion to a Kotlin time type.
     */
    val lastUpdatedAt: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_LAST_UPDATED_AT,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    /**
     * The raw value is returned with no unit conversion; end below works the same way.
     */
    val start: BigInteger
        get() {
            val callResult = call(METHOD_GET_START, emptyList())
            return callResult[0].value as BigInteger
        }

    val end: BigInteger
        get() {
            val callResult = call(METHOD_GET_END, emptyList())
            return callResult[0].value as BigInteger
        }

    /**
     * The address comes back as whatever String sits in slot zero, with no format check here.
     */
    val iskraTokenAddress: String
        get() {
            val callResult = call(
                METHOD_GET_ISKRA_TOKEN,
                emptyList()
            )
            return callResult[0].value as String
        }

    val nftContractAddress: String
        get() {
            val callResult = call(
                METHOD_GET_NFT_CONTRACT,
                emptyList()
            )
            return callResult[0].value as String
        }

    val nftSaleContractAddress: String
        get() {
            val callResult = call(
                METHOD_GET_NFT_SALE_CONTRACT,
                emptyList()
            )
            return callResult[0].value as String
        }

    val unlockRuleContractAddress: String
        get() {
            val callResult = call(
                METHOD_GET_UNLOCK_RULE_CONTRACT,
                emptyList()
            )
            return callResult[0].value as String
        }

    val numRounds: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_NUM_ROUNDS,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    /**
     * This reads the POINT_PER_NFT constant, which is a separate call from pointPerReferral below.
     */
    val pointPerNFT: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_POINT_PER_NFT,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    val pointPerReferral: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_POINT_PER_REFERRAL,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    val referralValidity: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_REFERRAL_VALIDITY,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    /**
     * The value is passed through untouched, and no decay is computed on this side.
     */
    val rewardHalfLife: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_REWARD_HALF_LIFE,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    // The contract reports a locked token as zero.
    fun isLocked(tokenId: BigInteger): Boolean {
        val callResult = call(
            METHOD_IS_LOCKED,
            listOf<Any>(tokenId)
        )
        // Because as binds tighter than ==, the value is cast first and then compared by value.
        // For example, 0 gives true, while 1 or any other number gives false.
        return callResult[0].value as BigInteger == BigInteger.ZERO
    }

    /**
     * This invokes the contract's getUserReward with the account String passed as given, without
     * any validation here.
     */
    fun getUserTotalReward(account: String): BigInteger {
        val callResult = call(
            METHOD_GET_USER_REWARD,
            listOf<Any>(account)
        )
        return callResult[0].value as BigInteger
    }

    /**
     * The claimable, claimed, locked and unlocked reads below share this shape. Each one is an
     * independent call, so their sum is not checked against getUserTotalReward.
     */
    fun getUserClaimableReward(account: String): BigInteger {
        val callResult = call(
            METHOD_GET_USER_CLAIMABLE_REWARD,
            listOf<Any>(account)
        )
        return callResult[0].value as BigInteger
    }

    fun getUserClaimedReward(account: String): BigInteger {
        val callResult = call(
            METHOD_GET_USER_CLAIMED_REWARD,
            listOf<Any>(account)
        )
        return callResult[0].value as BigInteger
    }

    fun getUserLockedReward(account: String): BigInteger {
        val callResult = call(
            METHOD_GET_USER_LOCKED_REWARD,
            listOf<Any>(account)
        )
        return callResult[0].value as BigInteger
    }

    /**
     * The Kotlin name is spelled UnLocked, but the contract function it calls is
     * getUserUnlockedReward.
     */
    fun getUserUnLockedReward(account: String): BigInteger {
        val callResult = call(
            METHOD_GET_USER_UNLOCKED_REWARD,
            listOf<Any>(account)
        )
        return callResult[0].value as BigInteger
    }

    /**
     * The token id goes to the contract's ownerOf, and the owner comes back as a String.
     */
    fun ownerOf(tokenId: BigInteger): String {
        val callResult = call(
            METHOD_OWNER_OF,
            listOf<Any>(tokenId)
        )
        return callResult[0].value as String
    }

    /**
     * This returns the raw number, computed entirely on the contract side.
     */
    val lastClaimable: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_LAST_CLAIMABLE,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    /**
     * The raw number is returned, and this getter does no conversion to StakingState.
     */
    val currentState: BigInteger
        get() {
            val callResult = call(
                METHOD_GET_CURRENT_STATE,
                emptyList()
            )
            return callResult[0].value as BigInteger
        }

    /**
     * Each string is passed to call as the contract function to invoke. Editing a value changes
     * which on-chain function a member reads, and case matters.
     */
    companion object {
        const val METHOD_GET_INITIAL_REWARD_RATE = "INITIAL_REWARD_RATE"
        const val METHOD_GET_REWARD_RATE = "getRewardRate"
        const val METHOD_GET_TOTAL_POINT = "totalPoint"
        const val METHOD_GET_LAST_UPDATED_AT = "lastUpdatedAt"
        const val METHOD_GET_START = "start"
        const val METHOD_GET_END = "end"
        const val METHOD_GET_ISKRA_TOKEN = "iskraToken"
        const val METHOD_GET_NFT_CONTRACT = "pioneerNFT"
        const val METHOD_GET_NFT_SALE_CONTRACT = "pioneerSale"
        const val METHOD_GET_UNLOCK_RULE_CONTRACT = "unlockRule"
        const val METHOD_GET_NUM_ROUNDS = "NUM_ROUNDS"
        const val METHOD_GET_POINT_PER_NFT = "POINT_PER_NFT"
        const val METHOD_GET_POINT_PER_REFERRAL = "POINT_PER_REFERRAL"
        const val METHOD_GET_REFERRAL_VALIDITY = "REFERRAL_VALIDITY"
        const val METHOD_GET_REWARD_HALF_LIFE = "REWARD_HALF_LIFE"
        const val METHOD_OWNER_OF = "ownerOf"
        const val METHOD_GET_LAST_CLAIMABLE = "lastClaimable"
        const val METHOD_GET_CURRENT_STATE = "currentState"
        const val METHOD_IS_LOCKED = "isLocked"
        const val METHOD_GET_USER_REWARD = "getUserReward"
        const val METHOD_GET_USER_CLAIMABLE_REWARD = "getUserClaimableReward"
        const val METHOD_GET_USER_CLAIMED_REWARD = "getUserClaimedReward"
        const val METHOD_GET_USER_LOCKED_REWARD = "getUserLockedReward"
        const val METHOD_GET_USER_UNLOCKED_REWARD = "getUserUnlockedReward"

        const val METHOD_INITIALIZE = "initialize"
        const val METHOD_SET_PIONEER_SALE = "setPioneerSale"
        const val METHOD_SET_START = "setStart"
        const val METHOD_STAKE = "stake"
        const val METHOD_CLAIM = "claim"
    }
}
