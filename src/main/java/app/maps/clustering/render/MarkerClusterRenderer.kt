package app.maps.clustering.render

import app.maps.clustering.Cluster
import app.maps.clustering.ClusterItem
import app.maps.model.MarkerIcon
import app.maps.model.MarkerStyle

/** How a [MarkerClusterer][app.maps.clustering.MarkerClusterer] draws single items and clusters. */
abstract class MarkerClusterRenderer<T : ClusterItem> {
    abstract fun itemStyle(item: T): MarkerStyle

    /** The cluster drawn with the first item's icon, labelled with the item count. */
    open fun clusterStyle(cluster: Cluster<T>): MarkerStyle {
        val icon = itemStyle(cluster.items.first()).icon
        return MarkerStyle(cluster.position, icon?.let { MarkerIcon(it.res, cluster.items.size.toString()) })
    }

    fun styleOf(cluster: Cluster<T>) = cluster.items.singleOrNull()?.let(::itemStyle) ?: clusterStyle(cluster)
}
