/*
 * Holds the four animation values a fragment transaction uses for enter, exit, pop-enter and
 * pop-exit. Callers can get them only as three shared presets through the companion getters,
 * because both constructors are private. equals and hashCode compare all four values.
 */
package app.workflow

import ui.navigation.fragment.TransitionConstants

class FragmentAnimations private constructor(
    val enterAnim: Int,
    val exitAnim: Int,
    val popEnterAnim: Int,
    val popExitAnim: Int
) {
    /**
     * Sets both pop values to 0, which setCustomAnimations treats as no animation when the back
     * stack pops.
     */
    private constructor(
        enterAnim: Int,
        exitAnim: Int,
    ) : this(enterAnim, exitAnim, 0, 0)

    companion object {
        fun getNone(): FragmentAnimations {
            return NONE
        }

        fun getForward(): FragmentAnimations {
            return FORWARD
        }

        fun getBackward(): FragmentAnimations {
            return BACKWARD
        }

        // FORWARD and BACKWARD are built from the same four constants, so they are separate
        // instances that still compare equal and hash alike.
        private val FORWARD: FragmentAnimations =
            FragmentAnimations(
                TransitionConstants.ENTER,
                TransitionConstants.EXIT,
                TransitionConstants.POP_ENTER,
                TransitionConstants.POP_EXIT
            )

        private val BACKWARD = FragmentAnimations(
            TransitionConstants.ENTER,
            TransitionConstants.EXIT,
            TransitionConstants.POP_ENTER,
            TransitionConstants.POP_EXIT
        )

        // Only the exit slot animates here: enter is 0 and the secondary constructor sets both pop
        // values to 0.
        private val NONE = FragmentAnimations(0, TransitionConstants.POP_EXIT)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FragmentAnimations) return false

        if (enterAnim != other.enterAnim) return false
        if (exitAnim != other.exitAnim) return false
        if (popEnterAnim != other.popEnterAnim) return false
        if (popExitAnim != other.popExitAnim) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enterAnim.hashCode()
        result = 31 * result + exitAnim.hashCode()
        result = 31 * result + popEnterAnim.hashCode()
        result = 31 * result + popExitAnim.hashCode()
        return result
    }

    override fun toString(): String {
        return "FragmentAnimations(enter=$enterAnim, exit=$exitAnim, popEnter=$popEnterAnim, popExit=$popExitAnim)"
    }

}
