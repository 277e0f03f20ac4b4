/*
 * Models each stage of the PayPal list screen: initial, loading, load failure, and three states
 * that each carry an items list.
 */
package paypal

sealed class PayPalListState {
	object InitialState : PayPalListState() {
		/**
		 * Equality accepts any instance of this object type, and hashCode returns a fixed constant
		 * so equal values hash alike.
		 */
		override fun equals(other: Any?) = this === other || other is InitialState
		override fun hashCode() = -1941585832
		override fun toString() = "Initial"
	}

	object LoadingItemsState : PayPalListState() {
		override fun equals(other: Any?) = this === other || other is LoadingItemsState
		override fun hashCode() = 4693840
		override fun toString() = "LoadingItems"
	}

	object LoadingItemsFailedState : PayPalListState() {
		override fun equals(other: Any?) = this === other || other is LoadingItemsFailedState
		override fun hashCode() = 1925342125
		override fun toString() = "LoadingItemsFailed"
	}

	sealed class ItemsState : PayPalListState() {
		abstract val items: List<Any>

		data class GettingAddScreenState(override val items: List<Any>) : ItemsState() {
			override fun toString() = "GettingAddScreen(items=$items)"
		}

		data class IdleState(override val items: List<Any>) : ItemsState() {
			override fun toString() = "Idle(items=$items)"
		}

		/**
		 * Carries oldItems next to items, so the list from before the delete is kept while
		 * deleting.
		 */
		data class DeletingState(override val items: List<Any>, val oldItems: List<Any>) : ItemsState() {
			override fun toString() = "Deleting(items=$items, oldItems=$oldItems)"
		}
	}
}
