/*
 * Renders a pull-to-refresh list of bookings with ride series cards, single ride cards, an empty
 * state, error snackbars and a load-more trigger at the end of the list. BookingListScreen gets
 * its data and flags from the caller and reports user actions back through onEvent (Refresh,
 * LoadMore) and onClick (a ClickDestination). Its only local state is the scroll position and a
 * coroutine scope. It splits items by type and passes each group to RideSeriesContent or
 * RideContent, which add LazyColumn entries built from RideSeriesCard and RideCard. Those cards
 * are made from HeadlineRow, TextWithLeadingIcon and small text pieces, and each public composable
 * delegates to a private twin with the same parameters.
 */
package ixvilin.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.strings.CommonStrings
import app.text.UiText
import app.text.UiTextResolver
import app.theme.AppTheme
import icons.IconResources
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import listcard.ListCaption
import resources.AppStringIds
import java.util.Locale

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BookingListScreen(
    snackbarHostState: SnackbarHostState,
    isRefreshing: Boolean,
    items: ImmutableList<BookingListItem>,
    paymentDue: Boolean,
    onClick: (ClickDestination) -> Unit,
    onEvent: (BookingListEvent) -> Unit,
    errors: Flow<UiText>,
) {
    // Tied to this composition and cancelled when the screen leaves it; used to launch the
    // payment-due snackbar from a click callback, where suspend calls cannot run directly.
    val scope = rememberCoroutineScope()
    // Captured here because the snackbar code below runs outside composition and needs getString
    // and UiText resolution.
    val context = LocalContext.current
    
    val listState = rememberLazyListState()
    // Keyed on items so the derived state is rebuilt with the current list; otherwise the isEmpty
    // check would read a stale list.
    val endReached: Boolean by remember(items) {
        derivedStateOf {
            val index = listState.firstVisibleItemIndex
            // The end counts as reached when the first visible index plus the visible count covers
            // the total count. Example: first index 7, 3 visible, 10 total gives 7 + 3 >= 10, so
            // it is true; with first index 5 it gives 8 < 10, which is false.
            val lastRowVisible = listState.layoutInfo.visibleItemsInfo.size + index >= listState.layoutInfo.totalItemsCount
            // The non-empty check stops an empty list, whose zero-item layout trivially satisfies
            // the bound, from asking for more data.
            lastRowVisible && index >= 0 && !items.isEmpty()
        }
    }
    // This runs in the composition body, so LoadMore is sent on every recomposition in which
    // endReached is true, not only once per edge; the receiver may see it repeatedly.
    if (endReached) {
        onEvent(BookingListEvent.LoadMore)
    }
    
    val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing, onRefresh = { onEvent(BookingListEvent.Refresh) })
    
    // Keyed on Unit, so the collection starts once and is not restarted if a different errors flow
    // is passed in later.
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed or its action is pressed. Because
        // the duration is Indefinite, each later error waits in the flow until the user clears the
        // current one.
        errors.collect { error ->
            snackbarHostState.showSnackbar(
                error.resolve(context),
                context.getString(CommonStrings.snackbarAction),
                SnackbarDuration.Indefinite
            )
        }
    }
    
    Box(
        Modifier.fillMaxSize().pullRefresh(pullRefreshState)
    ) {
        LazyColumn(state = listState) {
            // Requiring !isRefreshing keeps the empty illustration hidden while the first load or
            // a refresh is running with no items yet.
            if (items.isEmpty() && !isRefreshing)
                item {
                    EmptyBookingList()
                }
            
            // groupBy keeps keys in order of first appearance, so a section comes first when its
            // type appears first in items. The casts below rely on each item's type matching its
            // class.
            items.groupBy { it.type }.forEach {
                when (it.key) {
                    BookingListItemType.RIDE_SERIES -> RideSeriesContent(this, it.value.map { item -> item as RideSeriesItem }, onClick)
                    BookingListItemType.RIDE -> RideContent(
                        this,
                        it.value.map { item -> item as RideItem },
                        paymentDue,
                        onClick
                    ) {
                        // Launched in the remembered scope because this lambda is a click
                        // callback; the short snackbar replaces navigation while a payment is due.
                        scope.launch {
                            snackbarHostState.showSnackbar(
                                context.getString(AppStringIds.clickSnackbarMessage),
                                context.getString(CommonStrings.snackbarAction),
                                duration = SnackbarDuration.Short
                            )
                        }
                    }
                }
            }
        }
        
        // Drawn after the LazyColumn inside the Box, so the indicator sits on top of the list at
        // the top centre.
        PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}

@Composable
private fun LazyItemScope.EmptyBookingListContent() {
    // fillParentMaxSize sizes this item to the LazyColumn viewport, so the centred arrangement
    // centres the image and text on screen rather than within a short row.
    Column(
        Modifier.fillParentMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null content description marks the image as decorative; the text below carries the
        // message.
        Image(
            painterResource(id = AppImageIds.emptyList),
            null
        )
        Text(stringResource(id = AppStringIds.emptyListText), Modifier.padding(top = 12.dp), style = MaterialTheme.typography.body1)
    }
}

@Composable
fun LazyItemScope.EmptyBookingList() {
    EmptyBookingListContent()
}

@Composable
private fun ErrorTextContent(text: UiText) {
    // Locale.ROOT makes the upper-casing independent of the device locale. The text is end-aligned
    // on one line across the full width.
    Text(
        UiTextResolver.resolve(text).uppercase(Locale.ROOT),
        Modifier.fillMaxWidth(),
        AppTheme.getThemeColors().errorText,
        style = MaterialTheme.typography.body2,
        textAlign = TextAlign.End,
        maxLines = 1
    )
}

@Composable
fun ErrorText(text: UiText) {
    ErrorTextContent(text)
}

@Composable
private fun HeadlineRowContent(text: String, onClick: (() -> Unit)? = null) {
    // SpaceBetween puts the title at the start and the options button at the far end; with no
    // button, only the title is laid out.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(text, style = MaterialTheme.typography.h6)
        // Callers pass null when there is nothing to configure, which hides the options button
        // entirely.
        if (onClick != null) {
            IconButton(
                onClick = onClick,
                content = BookingListIcons.optionsIcon(),
            )
        }
    }
}

@Composable
fun HeadlineRow(text: String, onClick: (() -> Unit)?) {
    HeadlineRowContent(text, onClick)
}

@Composable
private fun PartOfSeriesTextContent() {
    Text(
        stringResource(id = AppStringIds.partOfSeries),
        color = AppTheme.getThemeColors().secondaryText,
        style = MaterialTheme.typography.body2,
        maxLines = 1
    )
}

@Composable
fun PartOfSeriesText() {
    PartOfSeriesTextContent()
}

@Composable
private fun PaymentTextContent(text: UiText) {
    Text(
        UiTextResolver.resolve(text),
        Modifier.fillMaxWidth(),
        AppTheme.getThemeColors().secondaryText,
        style = MaterialTheme.typography.body2,
        textAlign = TextAlign.End,
        maxLines = 1
    )
}

@Composable
fun PaymentText(text: UiText) {
    PaymentTextContent(text)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun RideCardContent(
    title: UiText,
    pickup: String,
    payment: UiText?,
    dropoff: String,
    isPartOfSeries: Boolean,
    error: UiText?,
    filters: SearchFilters,
    onClick: () -> Unit,
    onOptionsClick: () -> Unit
) {
    // The whole card is the click target for onClick; the options button inside it has its own
    // handler.
    Card(
        onClick,
        Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .fillMaxWidth(),
        backgroundColor = AppTheme.getThemeColors().cardBackground,
        elevation = 4.dp
    ) {
        RideCardData(title, pickup, payment, dropoff, isPartOfSeries, error, filters, onOptionsClick)
    }
}

@Composable
fun RideCard(
    title: UiText,
    pickup: String,
    payment: UiText?,
    dropoff: String,
    isPartOfSeries: Boolean,
    error: UiText?,
    filters: SearchFilters,
    onClick: () -> Unit,
    onOptionsClick: () -> Unit
) {
    RideCardContent(title, pickup, payment, dropoff, isPartOfSeries, error, filters, onClick, onOptionsClick)
}

@Composable
private fun RideCardDataContent(
    title: UiText,
    pickup: String,
    payment: UiText?,
    dropoff: String,
    isPartOfSeries: Boolean,
    error: UiText?,
    filters: SearchFilters,
    onOptionsClick: () -> Unit
) {
    Column(
        Modifier.padding(start = 16.dp, top = 8.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Passing null when filters is empty removes the options icon from the headline.
        HeadlineRow(UiTextResolver.resolve(title), if (filters.isEmpty()) null else onOptionsClick)
        
        TextWithLeadingIcon(IconResources.pickupIcon, AppStringIds.pickupIconDescription, pickup)
        
        Spacer(Modifier.height(4.dp))
        
        TextWithLeadingIcon(IconResources.dropoffIcon, AppStringIds.dropoffIconDescription, dropoff)
        
        Spacer(Modifier.height(16.dp))
        
        // Row lays out its children in order. PaymentText fills whatever width remains and
        // end-aligns its text, so the payment stays at the right edge whether or not the series
        // label is present.
        Row(Modifier.fillMaxWidth().padding(end = 16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            if (isPartOfSeries)
                PartOfSeriesText()
            
            if (payment != null)
                PaymentText(payment)
        }
        
        // The error line goes below the series and payment row, so a card with no error keeps its
        // usual height.
        if (error != null)
            ErrorText(error)
    }
}

@Composable
fun RideCardData(
    title: UiText,
    pickup: String,
    payment: UiText?,
    dropoff: String,
    isPartOfSeries: Boolean,
    error: UiText?,
    filters: SearchFilters,
    onOptionsClick: () -> Unit
) {
    RideCardDataContent(title, pickup, payment, dropoff, isPartOfSeries, error, filters, onOptionsClick)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun RideSeriesCardContent(
    title: UiText,
    pickup: String,
    dropoff: String,
    footer: UiText,
    filters: SearchFilters,
    onCardClick: () -> Unit,
    onOptionsClick: () -> Unit
) {
    Card(
        onCardClick,
        Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .fillMaxWidth(),
        backgroundColor = AppTheme.getThemeColors().cardBackground,
        elevation = 4.dp
    ) {
        // Unlike the ride card, this card pads all four sides equally, and its footer is always
        // shown because footer is not nullable.
        Column(Modifier.padding(16.dp)) {
            // Same rule as on the ride card: the options icon appears only when filters is not empty.
            HeadlineRow(UiTextResolver.resolve(title), if (filters.isEmpty()) null else onOptionsClick)
            
            Spacer(Modifier.height(8.dp))
            
            TextWithLeadingIcon(IconResources.pickupIcon, AppStringIds.pickupIconDescription, pickup)
            
            Spacer(Modifier.height(4.dp))
            
            TextWithLeadingIcon(IconResources.dropoffIcon, AppStringIds.dropoffIconDescription, dropoff)
            
            Spacer(Modifier.height(16.dp))
            
            Text(
                UiTextResolver.resolve(footer),
                color = AppTheme.getThemeColors().secondaryText,
                style = MaterialTheme.typography.body2,
                maxLines = 1
            )
        }
    }
}

@Composable
fun RideSeriesCard(
    title: UiText,
    pickup: String,
    dropoff: String,
    footer: UiText,
    filters: SearchFilters,
    onCardClick: () -> Unit,
    onOptionsClick: () -> Unit
) {
    RideSeriesCardContent(title, pickup, dropoff, footer, filters, onCardClick, onOptionsClick)
}

@Composable
private fun TextWithLeadingIconContent(icon: Int, label: Int, text: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Icon(painterResource(icon), stringResource(id = label), Modifier.size(16.dp), tint = AppTheme.getThemeColors().iconTint)
        
        Text(text, Modifier.padding(start = 8.dp), color = AppTheme.getThemeColors().primaryText, maxLines = 1, style = MaterialTheme.typography.body1)
    }
}

@Composable
fun TextWithLeadingIcon(icon: Int, label: Int, text: String) {
    TextWithLeadingIconContent(icon, label, text)
}

/**
 * Runs in the LazyListScope builder rather than as a composable, so it only declares items; the
 * lambdas passed to stickyHeader and items are composed later as they scroll into view.
 */
@OptIn(ExperimentalFoundationApi::class)
fun RideContent(
    scope: LazyListScope,
    list: List<RideItem>,
    paymentDue: Boolean,
    onClick: (ClickDestination) -> Unit,
    onPaymentDueClick: () -> Unit
) {
    // Rides are split by group in order of first appearance; each group gets a header that stays
    // pinned while its rides scroll beneath it.
    val groupedList = list.groupBy { it.group }
    groupedList.forEach { (header, rides) ->
        scope.stickyHeader {
            ListCaption(UiTextResolver.resolve(header), Modifier.background(AppTheme.getThemeColors().headerBackground).fillMaxWidth())
        }
        // Items are created by index without keys, so their identity follows position in the list.
        scope.items(rides.size) {
            val ride = rides[it]
            // When paymentDue is set, the card click shows the snackbar from onPaymentDueClick instead of
            // navigating. The details icon still navigates.
            val onCardClick: () -> Unit = if (paymentDue) onPaymentDueClick else ({ onClick(ClickDestination.RideClick(ride.id)) })
            
            RideCard(ride.title,
                ride.pickup,
                ride.payment,
                ride.dropoff,
                ride.isPartOfSeries,
                ride.error,
                ride.filters.toSearchFilters(),
                onCardClick,
                { onClick(ClickDestination.CardOptions(ride.filters)) })
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
fun RideSeriesContent(
    scope: LazyListScope,
    list: List<RideSeriesItem>,
    onClick: (ClickDestination) -> Unit
) {
    // Adds a header with empty content before the series cards. It still counts in
    // totalItemsCount, which the end-of-list check in BookingListScreen uses.
    scope.stickyHeader {}
    scope.items(list.size) {
        val ride = list[it]
        // A card click opens the series details by id; the options button sends the series
        // filters, and it is shown only when their converted form is not empty.
        RideSeriesCard(ride.title,
            ride.pickup,
            ride.dropoff,
            ride.footer,
            ride.filters.toSearchFilters(),
            { onClick(ClickDestination.RideSeriesDetails(ride.id)) },
            { onClick(ClickDestination.CardOptions(ride.filters)) })
    }
}
