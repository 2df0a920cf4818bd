/*
 * Exercises browsing on the seeded catalogue. It checks home sections and category filtering,
 * search by phone model with the in-stock switch, and the detail screen's quantity limits against
 * stock. Expected counts come from the seeded data: 22 products, 3 of them chargers. One test
 * writes stock straight into the database the running app uses, so the screens must follow that
 * change.
 */
package com.example

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Test

class ShoppingTest : AppTestBase() {

    /**
     * Counts the nodes after idle without waiting, so a count of 0 asserts that the tag is absent.
     */
    private fun assertShown(tag: String, count: Int = 1) {
        rule.waitForIdle()
        rule.onAllNodesWithTag(tag).assertCountEquals(count)
    }

    // the badge text is merged into the cart button
    private fun assertBadge(text: String) {
        // The badge exists only while the cart holds something, so this waits for it before
        // checking the text.
        rule.waitUntil(TIMEOUT) { rule.onAllNodesWithTag("cart_badge", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("cart_badge", useUnmergedTree = true).assertTextEquals(text)
    }

    @Test
    fun homeShowsSectionsAndCategoryOpensFilteredList() {
        startShopping()
        // Uses a substring match because the banner holds more text than this phrase.
        waitForText("Free delivery over ₹499", substring = true)
        // featured-only and new-only seeded products sit in their own rows
        rule.onNode(hasTestTag("product_prod_glass_01") and hasAnyAncestor(hasTestTag("home_featured"))).assertExists()
        rule.onNode(hasTestTag("product_prod_charge_03") and hasAnyAncestor(hasTestTag("home_new"))).assertExists()
        assertShown("product_prod_glass_01")

        clickTag("category_cat_chargers")
        waitForTag("categories_list")
        rule.onNodeWithTag("chip_cat_chargers").assertIsSelected()
        // There are three charger products, so the title counts 3 and no case is listed.
        rule.onNodeWithTag("categories_title").assertTextEquals("Chargers (3)")
        listOf("prod_charge_01", "prod_charge_02", "prod_charge_03").forEach { assertShown("product_$it") }
        assertShown("product_prod_case_01", 0)

        clickTag("chip_all")
        rule.onNodeWithTag("categories_title").assertTextEquals("All products (22)")
    }

    @Test
    fun searchByPhoneModelAndInStockSwitch() {
        startShopping()
        // Sets the stock to 0 through the DAO of the same database singleton the app uses,
        // bypassing the UI; runBlocking finishes the write before the search starts.
        runBlocking { AppDatabase.getInstance(app).productDao().updateStock("prod_charge_03", 0) }
        clickTag("home_search")
        rule.onNodeWithTag("search_input").performTextInput("iPhone 15")
        // name/description/compatible-model matches; the Lightning cable (iPhone 14 and older) is not one
        waitForText("7 results")
        // Seven ids are listed here, matching the "7 results" count.
        listOf("case_01", "glass_01", "glass_02", "charge_02", "charge_03", "cable_01", "adapter_01")
            .forEach { assertShown("product_prod_$it") }
        assertShown("product_prod_cable_02", 0)

        // an out-of-stock product's detail disables buying
        clickTag("product_prod_charge_03")
        waitForTag("detail_stock")
        rule.onNodeWithTag("detail_stock").assertTextEquals("Out of stock")
        rule.onNodeWithTag("detail_add_to_cart").assertIsNotEnabled()
        rule.onNodeWithTag("detail_buy_now").assertIsNotEnabled()
        // With no stock, the quantity stepper is not drawn at all.
        assertShown("detail_qty_plus", 0)
        clickTag("back_btn")

        clickTag("in_stock_switch")
        // The switch hides only the out-of-stock charger: 7 − 1 = 6.
        waitForText("6 results")
        assertShown("product_prod_charge_03", 0)

        rule.onNodeWithTag("search_input").performTextReplacement("no such gadget")
        waitForText("No products found")
        // An empty result still shows the count, as "0 results".
        rule.onNodeWithTag("search_result_count").assertTextEquals("0 results")
    }

    @Test
    fun detailAddsQuantityAndCapsAtStock() {
        startShopping()
        // prod_charge_03 has 4 in stock; performScrollTo moves only the nearest scroller
        rule.onNodeWithTag("home_new").performScrollTo()
        clickTag("product_prod_charge_03")
        clickTag("detail_qty_plus")
        rule.onNodeWithTag("detail_qty_value").assertTextEquals("2")
        clickTag("detail_add_to_cart")
        clickTag("back_btn")
        // Quantity 2 of one product shows 2, so the badge counts units, not lines.
        assertBadge("2")

        rule.onNodeWithTag("home_new").performScrollTo()
        clickTag("product_prod_charge_03")
        // Starting from 1, five taps stop at 4, the product's stock.
        repeat(5) { clickTag("detail_qty_plus") }
        rule.onNodeWithTag("detail_qty_value").assertTextEquals("4")
        clickTag("detail_qty_minus")
        rule.onNodeWithTag("detail_qty_value").assertTextEquals("3")
        // an auto-advanced idle could outlast the snackbar, so step the clock by frames
        rule.mainClock.autoAdvance = false
        clickTag("detail_add_to_cart")
        // The cart already holds 2, and adding 3 would make 5 > 4. The app shows this snackbar,
        // and the badge below shows the cart capped at 4. Each check steps one frame, so the
        // snackbar is caught before it times out.
        rule.waitUntil(TIMEOUT) {
            rule.mainClock.advanceTimeByFrame()
            rule.onAllNodesWithText("Only 4 items in stock!").fetchSemanticsNodes().isNotEmpty()
        }
        // Restored so that later clicks and idle waits advance the clock on their own again.
        rule.mainClock.autoAdvance = true
        clickTag("back_btn")
        assertBadge("4")
    }
}
