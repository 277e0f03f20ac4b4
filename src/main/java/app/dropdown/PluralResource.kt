package app.dropdown

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * 获取根据数量变化的复数字符串资源
 *
 * 使用示例：
 * ```kotlin
 * val itemsCount = 5
 * val text = pluralResource(
 *     id = R.plurals.items_count,
 *     quantity = itemsCount,
 *     formatArgs = arrayOf<Any>(itemsCount)
 * )
 * // itemsCount = 1: "1 item"
 * // itemsCount = 5: "5 items"
 * ```
 *
 * @param id 复数字符串资源ID
 * @param quantity 数量，用于确定使用哪个复数形式
 * @param formatArgs 字符串格式化参数
 * @return 根据数量和语言规则选择的复数字符串
 */
@Composable
fun pluralResource(id: Int, quantity: Int, vararg formatArgs: Any): String {
    // Read so that a configuration change, such as the locale, recomposes this.
    LocalConfiguration.current
    val context = LocalContext.current
    // quantity only picks the plural form; to show it, pass it in formatArgs too.
    return context.resources.getQuantityString(id, quantity, *formatArgs)
}
