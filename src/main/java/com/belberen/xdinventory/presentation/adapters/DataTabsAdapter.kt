/*
 * Drives a three-page pager of items, suppliers and customers, each page being a search bar over a
 * list filled from OfflineDataProvider. instantiateItem builds a page, loads its first rows and
 * wires three listeners: a debounced search that posts a per-tab Runnable on the main looper, an
 * endless-scroll listener that appends further pages, and a click listener that opens a detail
 * activity or returns the chosen id as the activity result, depending on mode. The tab position
 * indexes the parallel adapters, listViews and stopEndlessScroll lists. The lateinit lists are
 * shared by the adapters, the loaders and the click handlers, so instantiateItem must fill a tab
 * before any search or scroll callback for it runs.
 */
package com.belberen.xdinventory.presentation.adapters

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView

import androidx.viewpager.widget.PagerAdapter

import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.presentation.activities.DataActivity
import com.belberen.xdinventory.presentation.activities.EntityActivity
import com.belberen.xdinventory.presentation.activities.ItemActivity

import pt.xd.xdmapi.entities.MobileEntity
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.views.EndlessScrollListener

/**
 * mode is compared with DataActivity.Mode constants in each click listener; a value that matches
 * none of a tab's branches makes clicks on that tab do nothing.
 */
class DataTabsAdapter internal constructor(private val act: Activity, private val mode: Int) : PagerAdapter() {
    /**
     * A single provider serves the first page of every tab and every later page and search.
     */
    private val dataProvider: OfflineDataProvider = OfflineDataProvider(act)
    /**
     * Holds the last text written by any tab's search bar, shared across the three tabs; the
     * debounce runnables copy it when they fire.
     */
    var searchText = ""
    /**
     * Indexed by tab position 0 to 2; an entry stays null until instantiateItem builds that page,
     * and the runnables dereference it with !!.
     */
    var adapters = ArrayList<BaseAdapter?>()
    private var listViews = ArrayList<ListView?>()
    /**
     * A per-tab flag set once a load adds no rows, after which onLoadMore stops asking the
     * provider; it is cleared when the page is rebuilt or a new search runs.
     */
    var stopEndlessScroll = ArrayList<Boolean>()
    /**
     * These are the backing lists handed to the list adapters and appended to in place by
     * loadData, so the adapters show new rows after notifyDataSetChanged; they are first assigned
     * in instantiateItem, and clicks index them by the clicked row position.
     */
    lateinit var items: ArrayList<MobileItem>
    lateinit var suppliers: ArrayList<MobileEntity>
    lateinit var customers: ArrayList<MobileEntity>

    /**
     * Three placeholders go into each list because instantiateItem and the runnables write by
     * index with set, which on an empty ArrayList would throw IndexOutOfBoundsException.
     */
    init {
        adapters.add(null)
        adapters.add(null)
        adapters.add(null)
        listViews.add(null)
        listViews.add(null)
        listViews.add(null)
        stopEndlessScroll.add(false)
        stopEndlessScroll.add(false)
        stopEndlessScroll.add(false)
    }

    /**
     * The count is fixed at three tabs, matching the three placeholders added in init.
     */
    override fun getCount(): Int {
        return 3
    }

    /**
     * instantiateItem returns the page view itself as its key, so a page matches its key only by
     * identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `object` === view
    }

    /**
     * Positions other than 0, 1 and 2 fall through the when and get an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        var title = ""
        when (position) {
            0 -> title = act.getString(R.string.items)
            1 -> title = act.getString(R.string.suppliers)
            2 -> title = act.getString(R.string.customers)
        }
        return title
    }

    /**
     * Each call inflates a fresh page and reloads that tab's list from offset 0, replacing the
     * list, adapter and list view stored at this position.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layoutInflater = act.layoutInflater
        val resId: Int = R.layout.data_tabs
        val view: View = layoutInflater.inflate(resId, collection, false)
        val searchBar = view.findViewById<EditText>(R.id.searchBarTxt)
        searchBar.requestFocus()
        listViews[position] = view.findViewById<ListView>(R.id.listView)
        // A rebuilt page starts again from its first page, so paging starts again too.
        stopEndlessScroll[position] = false
        when (position) {
            0 -> {
                // The first page comes from the single-argument overload, with no search filter.
                items = dataProvider.getItems(0)
                adapters[position] = ItemsListAdapter(act, items, true)

                searchBar.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        searchText = searchBar.text.toString()
                        // Each edit cancels the pending reload and schedules it again, so typing a
                        // and then b within a second triggers one reload, for ab, one second after
                        // the b.
                        handlerItems.removeCallbacks(workRunnableItems)
                        handlerItems.postDelayed(workRunnableItems, 1000)
                    }
                })

                listViews[position]!!.setOnItemClickListener { _, _, itemPosition, _ ->
                    searchBar.setText("")
                    // In DEFAULT mode the item id goes to ItemActivity under the extra itemId; in
                    // SELECT_ITEMS mode it is returned under ID and the activity finishes. The
                    // entity tabs use ID in both modes.
                    when (mode) {
                        DataActivity.Mode.DEFAULT -> {
                            act.startActivity(Intent(act.applicationContext, ItemActivity::class.java).putExtra("itemId", items[itemPosition].id))
                        }
                        DataActivity.Mode.SELECT_ITEMS -> {
                            val intent = Intent()
                            intent.putExtra("ID", items[itemPosition].id)
                            act.setResult(Activity.RESULT_OK, intent)
                            act.finish()
                        }
                    }
                }

                // page is passed to the provider as the offset; this listener reads the live
                // search bar text, whereas the one installed after a search uses the search
                // captured at that time.
                listViews[position]!!.setOnScrollListener(object : EndlessScrollListener() {
                    override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                        if (stopEndlessScroll[position]) {
                            stopEndlessScroll[position] = true
                            return false
                        }
                        // This returns true only when the provider appended rows; an empty result
                        // latches stopEndlessScroll, so later calls return false without querying.
                        return if (loadData(items, searchBar.text.toString(), page)) {
                            adapters[position]!!.notifyDataSetChanged()
                            true
                        } else {
                            stopEndlessScroll[position] = true
                            false
                        }
                    }
                })
            }
            1 -> {
                // Suppliers and customers share EntitiesListAdapter and the entity loadData, which
                // tells them apart by its id argument: 0 for suppliers, 1 for customers.
                suppliers = dataProvider.getSuppliers(0)
                adapters[position] = EntitiesListAdapter(act, suppliers)

                searchBar.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        searchText = searchBar.text.toString()
                        handlerSuppliers.removeCallbacks(workRunnableSuppliers)
                        handlerSuppliers.postDelayed(workRunnableSuppliers, 1000)
                    }
                })

                // Unlike the items tab, clicking a supplier leaves the search bar text as it is.
                listViews[position]!!.setOnItemClickListener { _, _, itemPosition, _ ->
                    when (mode) {
                        DataActivity.Mode.DEFAULT -> {
                            act.startActivity(Intent(act.applicationContext, EntityActivity::class.java).putExtra("ID", suppliers[itemPosition].id))
                        }
                        DataActivity.Mode.SELECT_SUPPLIERS -> {
                            val intent = Intent()
                            intent.putExtra("ID", suppliers[itemPosition].id)
                            act.setResult(Activity.RESULT_OK, intent)
                            act.finish()
                        }
                    }
                }

                listViews[position]!!.setOnScrollListener(object : EndlessScrollListener() {
                    override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                        if (stopEndlessScroll[position]) {
                            stopEndlessScroll[position] = true
                            return false
                        }

                        return if (loadData(0, suppliers, searchBar.text.toString(), page)) {
                            adapters[position]!!.notifyDataSetChanged()
                            true
                        } else {
                            stopEndlessScroll[position] = true
                            false
                        }
                    }
                })
            }
            2 -> {
                customers = dataProvider.getCustomers(0)
                adapters[position] = EntitiesListAdapter(act, customers)

                searchBar.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        searchText = searchBar.text.toString()
                        handlerCustomers.removeCallbacks(workRunnableCustomers)
                        handlerCustomers.postDelayed(workRunnableCustomers, 1000)
                    }
                })

                listViews[position]!!.setOnItemClickListener { _, _, itemPosition, _ ->
                    when (mode) {
                        DataActivity.Mode.DEFAULT -> {
                            act.startActivity(Intent(act.applicationContext, EntityActivity::class.java).putExtra("ID", customers[itemPosition].id))
                        }
                        DataActivity.Mode.SELECT_CUSTOMERS -> {
                            val intent = Intent()
                            intent.putExtra("ID", customers[itemPosition].id)
                            act.setResult(Activity.RESULT_OK, intent)
                            act.finish()
                        }
                    }
                }

                listViews[position]!!.setOnScrollListener(object : EndlessScrollListener() {
                    override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                        if (stopEndlessScroll[position]) {
                            stopEndlessScroll[position] = true
                            return false
                        }

                        return if (loadData(1, customers, searchBar.text.toString(), page)) {
                            adapters[position]!!.notifyDataSetChanged()
                            true
                        } else {
                            stopEndlessScroll[position] = true
                            false
                        }
                    }
                })
            }
        }

        // The adapter is attached only after the when block has created it; then the page is added
        // to the pager container.
        listViews[position]!!.adapter = adapters[position]
        collection.addView(view)
        return view
    }

    /**
     * Appends one page of suppliers (id 0) or customers (id 1) matching search; any other id adds
     * nothing. Growth is measured by comparing sizes: with 20 rows and a provider returning none,
     * the result is false; with 20 more rows it is true.
     */
    private fun loadData(id: Int, list: ArrayList<MobileEntity>, search: String, offset: Int): Boolean {
        var result = true
        val count = list.size
        when (id) {
            0 -> list.addAll(dataProvider.getSuppliers(search, offset))
            1 -> list.addAll(dataProvider.getCustomers(search, offset))
        }

        if (list.size == count) {
            result = false
        }

        return result
    }

    /**
     * This is the item counterpart of the entity loader, with the same rule that a call succeeds
     * only if the list grew.
     */
    private fun loadData(list: ArrayList<MobileItem>, search: String, offset: Int): Boolean {
        var result = true
        val count = list.size
        list.addAll(dataProvider.getItems(search, offset))

        if (list.size == count) {
            result = false
        }

        return result
    }

    // Search is debounced: each tab reloads its list from the first page once typing pauses
    private val handlerItems = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper one second after the last edit in the items tab. It resets paging,
     * empties the shared list in place so the adapter keeps its reference, and reloads from offset
     * 0 with the search text.
     */
    private val workRunnableItems = Runnable {
        stopEndlessScroll[0] = false
        // The search of this tab, kept for its later pages; searchText follows whichever tab was
        // edited last.
        val search = searchText
        items.clear()
        adapters[0]!!.notifyDataSetChanged()
        // The result is ignored here. An empty first page leaves the flag false, so the next
        // onLoadMore call queries the provider again before the flag is set.
        loadData(items, search, 0)
        adapters[0]!!.notifyDataSetChanged()
        // A new listener instance replaces the one that was paging through the previous result
        // set. It reads the search kept above rather than the search bar text.
        listViews[0]!!.setOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                return if (stopEndlessScroll[0]) {
                    stopEndlessScroll[0] = true
                    false
                } else {
                    if (loadData(items, search, page)) {
                        adapters[0]!!.notifyDataSetChanged()
                        true
                    } else {
                        stopEndlessScroll[0] = true
                        false
                    }
                }
            }
        })
    }

    private val handlerSuppliers = Handler(Looper.getMainLooper())
    /**
     * Follows the same sequence as the items runnable, for tab 1, loading through the entity
     * loader with id 0.
     */
    private val workRunnableSuppliers = Runnable {
        stopEndlessScroll[1] = false
        val search = searchText
        suppliers.clear()
        adapters[1]!!.notifyDataSetChanged()
        loadData(0, suppliers, search, 0)
        adapters[1]!!.notifyDataSetChanged()
        listViews[1]!!.setOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                return if (stopEndlessScroll[1]) {
                    stopEndlessScroll[1] = true
                    false
                } else {
                    if (loadData(0, suppliers, search, page)) {
                        adapters[1]!!.notifyDataSetChanged()
                        true
                    } else {
                        stopEndlessScroll[1] = true
                        false
                    }
                }
            }
        })
    }

    private val handlerCustomers = Handler(Looper.getMainLooper())
    /**
     * Follows the same sequence, for tab 2, with entity loader id 1.
     */
    private val workRunnableCustomers = Runnable {
        stopEndlessScroll[2] = false
        val search = searchText
        customers.clear()
        adapters[2]!!.notifyDataSetChanged()
        loadData(1, customers, search, 0)
        adapters[2]!!.notifyDataSetChanged()
        listViews[2]!!.setOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                return if (stopEndlessScroll[2]) {
                    stopEndlessScroll[2] = true
                    false
                } else {
                    if (loadData(1, customers, search, page)) {
                        adapters[2]!!.notifyDataSetChanged()
                        true
                    } else {
                        stopEndlessScroll[2] = true
                        false
                    }
                }
            }
        })
    }

    /**
     * Only the view leaves the container; the entries in listViews and adapters keep pointing at
     * it until instantiateItem builds this position again.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }
}
