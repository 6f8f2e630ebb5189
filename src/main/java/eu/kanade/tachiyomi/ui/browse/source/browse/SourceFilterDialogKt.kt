/*
 * Shows a source's search filters in a dialog and edits them in place. Each row assigns to its
 * filter's state directly and then calls onUpdate so the caller can store the list. FilterItem
 * picks the row layout by filter kind, with an expanded flag kept per filter object. Filter and
 * Reset only call the caller's handlers.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.animesource.model.AnimeFilter
import eu.kanade.tachiyomi.animesource.model.AnimeFilterList
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda4
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object SourceFilterDialogKt {

    /**
     * The filters of a source's search; each change to a filter's state calls [onUpdate], [onFilter] searches with
     * them.
     */
    @Composable
    fun SourceFilterDialog(
        filters: AnimeFilterList,
        onDismissRequest: () -> Unit,
        onReset: () -> Unit,
        onFilter: () -> Unit,
        onUpdate: () -> Unit,
    ) {
        // Filter closes the dialog, then searches. Reset leaves it open. Closing it any other way
        // keeps the changes, since the filter objects were already changed.
        AlertDialog(
            onDismissRequest = onDismissRequest,
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Every filter starts collapsed. Kinds other than check box, select and sort
                    // render nothing, because the when below has no other branch.
                    filters.forEach { FilterItem(it, onUpdate, false, currentComposer, 0) }
                }
            },
            confirmButton = {
                TextButton(onClick = { onDismissRequest(); onFilter() }) { Text(stringResource(MR.strings.action_filter)) }
            },
            dismissButton = { TextButton(onClick = onReset) { Text(stringResource(MR.strings.action_reset)) } },
        )
    }

    /**
     * One filter as its kind shows it: a check box, or the values of a select or a sort under its name, shown at once
     * when [startExpanded]. Written in the compiled form its callers use.
     */
    fun FilterItem(filter: AnimeFilter<*>, onUpdate: () -> Unit, startExpanded: Boolean, composer: Composer, changed: Int) {
        // The body runs inside restartableGroup, given the composer, a fixed key and a
        // HomeScreenExternalSyntheticLambda4 built from this call's arguments.
        restartableGroup(
            composer,
            -1_000_721,
            HomeScreenExternalSyntheticLambda4(0, 5, filter, onUpdate, startExpanded),
        ) {
            // Keyed on the filter, so a different filter object starts again from startExpanded.
            var expanded by remember(filter) { mutableStateOf(startExpanded) }
            when (filter) {
                is AnimeFilter.CheckBox -> FilterRow(filter.name, { filter.state = !filter.state; onUpdate() }) {
                    // The checkbox only shows the state. The row click flips it and reports the
                    // update.
                    Checkbox(checked = filter.state, onCheckedChange = null)
                }
                is AnimeFilter.Select<*> -> Column {
                    // The state is an index into values. For example, a filter named Type with
                    // values [Any, TV, Movie] and state 1 reads "Type: TV".
                    FilterRow("${filter.name}: ${filter.values[filter.state]}", { expanded = !expanded }) { ExpandIcon(expanded) }
                    if (expanded) {
                        // Picking a value stores its index and leaves the list open.
                        filter.values.forEachIndexed { index, value ->
                            FilterRow(value.toString(), { filter.state = index; onUpdate() }) {
                                RadioButton(selected = filter.state == index, onClick = null)
                            }
                        }
                    }
                }
                is AnimeFilter.Sort -> Column {
                    FilterRow(filter.name, { expanded = !expanded }) { ExpandIcon(expanded) }
                    if (expanded) {
                        filter.values.forEachIndexed { index, value ->
                            val selection = filter.state?.takeIf { it.index == index }
                            FilterRow(value, {
                                // A new field starts ascending, because a null selection is not
                                // true. Clicking the same field again flips the direction:
                                // ascending, descending, ascending.
                                filter.state = AnimeFilter.Sort.Selection(index, selection?.ascending != true)
                                onUpdate()
                            }) {
                                if (selection != null) {
                                    // Only the selected field shows an arrow, pointing to the
                                    // current direction.
                                    Icon(if (selection.ascending) Icons.Filled.ArrowUpward else Icons.Filled.ArrowDownward, null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun FilterRow(text: String, onClick: () -> Unit, end: @Composable () -> Unit) {
        // The whole row is clickable. The text takes the free width, and end sits at the right.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            end()
        }
    }

    @Composable
    private fun ExpandIcon(expanded: Boolean) = Icon(if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, null)
}
