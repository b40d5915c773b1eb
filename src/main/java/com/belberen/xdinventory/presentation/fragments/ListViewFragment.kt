/*
 * Shows a searchable, paged list of items, suppliers or customers from an offline data provider,
 * chosen by an integer mode passed in the fragment arguments. onCreateView reads the mode, builds
 * the provider and inflates the binding. onViewCreated then runs one of three builders. Each
 * builder loads page 0, wires a search watcher, a row-click handler and an endless-scroll
 * listener, and attaches the adapter. The watcher, the scroll listeners and the click handler all
 * mutate or index the same list that was handed to the adapter, so a search clears and refills
 * that list in place rather than replacing it.
 */
package com.belberen.xdinventory.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.Fragment
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.DataTabsBinding
import com.belberen.xdinventory.presentation.activities.EntityActivity
import com.belberen.xdinventory.presentation.activities.ItemActivity
import com.belberen.xdinventory.presentation.activities.ViewListActivity
import com.belberen.xdinventory.presentation.adapters.EntitiesListAdapter
import com.belberen.xdinventory.presentation.adapters.ItemsListAdapter
import pt.xd.xdmapi.entities.MobileEntity
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.views.EndlessScrollListener

class ListViewFragment : Fragment() {

    /**
     * Captured in onCreateView and used both as the context for the provider and adapters and as
     * the activity that receives the selection result.
     */
    private lateinit var act: Activity
    private lateinit var dataProvider: OfflineDataProvider
    /**
     * Stays 0 until onCreateView reads the arguments, and is compared against the
     * ViewListActivity.Mode constants.
     */
    private var mode = 0
    /**
     * Assigned by whichever builder runs; if the mode matches none of the three select modes it
     * stays uninitialized and nothing here reads it.
     */
    lateinit var adapter: BaseAdapter
    /**
     * Assigned in onCreateView, which must run before onViewCreated touches the search bar and
     * list view.
     */
    lateinit var binding: DataTabsBinding

    companion object {
        /**
         * Argument key under which the caller stores the mode as an Int.
         */
        const val PARAMETER_MODE = "mode"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        act = activity as Activity

        // requireArguments throws if the fragment was created without arguments, while getInt
        // yields 0 when the key is absent.
        mode = requireArguments().getInt(PARAMETER_MODE)

        dataProvider = OfflineDataProvider(act)

        // Inflated without a container, so the root is not attached here; the fragment framework
        // attaches the returned view.
        binding = DataTabsBinding.inflate(layoutInflater)


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.searchBarTxt.requestFocus()

        // There is no else branch, so any other mode leaves the list view without an adapter or
        // listeners.
        when (mode) {
            ViewListActivity.Mode.SELECT_ITEMS -> createItemsListView()
            ViewListActivity.Mode.SELECT_SUPPLIERS -> createSuppliersListView()
            ViewListActivity.Mode.SELECT_CUSTOMERS -> createCustomersListView()
        }
    }

    private fun createItemsListView() {
        // The first page is fetched with no search text, so the list opens unfiltered.
        val items = dataProvider.getItems(page = 0)

        adapter = ItemsListAdapter(act, items, true)

        binding.searchBarTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The list is emptied and the adapter notified before reloading, so the view never
                // shows old rows mixed with results for the new text; only page 0 of the new
                // search is loaded here.
                items.clear()
                adapter.notifyDataSetChanged()
                loadData(items, binding.searchBarTxt.text.toString(), 0)
                adapter.notifyDataSetChanged()
                // A fresh listener restarts paging for the new search text
                binding.listView.setOnScrollListener(object : EndlessScrollListener() {
                    override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                        if (loadData(items, binding.searchBarTxt.text.toString(), page)) {
                            adapter.notifyDataSetChanged()
                            return true
                        }
                        return false
                    }
                })
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Position i indexes straight into the shared items list, which holds whatever the current
        // search and paging have loaded. In SELECT_ITEMS mode the id goes back under "ID" and the
        // activity finishes.
        binding.listView.setOnItemClickListener { _, _, i, _ ->
            if (mode == ViewListActivity.Mode.DEFAULT) {
                act.startActivity(
                    Intent(act.applicationContext, ItemActivity::class.java)
                        .putExtra("itemId", items[i].id)
                )
            } else if (mode == ViewListActivity.Mode.SELECT_ITEMS) {
                val intent = Intent()
                intent.putExtra("ID", items[i].id)
                act.setResult(Activity.RESULT_OK, intent)
                act.finish()
            }
        }

        // Pages the unfiltered list until the first text change replaces this listener. The
        // Boolean tells EndlessScrollListener whether the requested page added any rows.
        binding.listView.setOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                if (loadData(items, binding.searchBarTxt.text.toString(), page)) {
                    adapter.notifyDataSetChanged()
                    return true
                }
                return false
            }
        })

        // Attached last, after the list has page 0 and all listeners are in place.
        binding.listView.adapter = adapter
    }

    private fun createSuppliersListView() {
        // Same flow as the items list, but suppliers go through the entity overload of loadData
        // with id 0.
        val suppliers = dataProvider.getSuppliers(page = 0)

        adapter = EntitiesListAdapter(act, suppliers)

        binding.searchBarTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                suppliers.clear()
                adapter.notifyDataSetChanged()

                // Id 0 selects suppliers in loadData; passing another id here would fill this list
                // with customers or with nothing.
                loadData(0, suppliers, binding.searchBarTxt.text.toString(), 0)
                adapter.notifyDataSetChanged()
                // A fresh listener restarts paging for the new search text
                binding.listView.setOnScrollListener(object : EndlessScrollListener() {
                    override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                        if (loadData(0, suppliers, binding.searchBarTxt.text.toString(), page)) {
                            adapter.notifyDataSetChanged()
                            return true
                        }
                        return false
                    }
                })
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // DEFAULT mode opens EntityActivity with the supplier id under "ID"; SELECT_SUPPLIERS
        // returns that id as the result and finishes.
        binding.listView.setOnItemClickListener { _, _, i, _ ->
            if (mode == ViewListActivity.Mode.DEFAULT) {
                act.startActivity(
                    Intent(act.applicationContext, EntityActivity::class.java)
                        .putExtra("ID", suppliers[i].id)
                )
            } else if (mode == ViewListActivity.Mode.SELECT_SUPPLIERS) {
                val intent = Intent()
                intent.putExtra("ID", suppliers[i].id)
                act.setResult(Activity.RESULT_OK, intent)
                act.finish()
            }
        }

        binding.listView.setOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                if (loadData(0, suppliers, binding.searchBarTxt.text.toString(), page)) {
                    adapter.notifyDataSetChanged()
                    return true
                }
                return false
            }
        })

        binding.listView.adapter = adapter
    }

    private fun createCustomersListView() {
        // Customers reuse EntitiesListAdapter and the entity overload of loadData, but always with
        // id 1.
        val customers = dataProvider.getCustomers(page = 0)

        adapter = EntitiesListAdapter(act, customers)

        binding.searchBarTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                customers.clear()
                adapter.notifyDataSetChanged()
                // Id 1 selects customers in loadData, matching the id used by both scroll
                // listeners below.
                loadData(1, customers, binding.searchBarTxt.text.toString(), 0)
                adapter.notifyDataSetChanged()
                // A fresh listener restarts paging for the new search text
                binding.listView.setOnScrollListener(object : EndlessScrollListener() {
                    override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                        if (loadData(1, customers, binding.searchBarTxt.text.toString(), page)) {
                            adapter.notifyDataSetChanged()
                            return true
                        }
                        return false
                    }
                })
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Indexes the customers list by position, so it must stay in step with what the adapter
        // currently shows.
        binding.listView.setOnItemClickListener { _, _, i, _ ->
            if (mode == ViewListActivity.Mode.DEFAULT) {
                act.startActivity(
                    Intent(act.applicationContext, EntityActivity::class.java)
                        .putExtra("ID", customers[i].id)
                )
            } else if (mode == ViewListActivity.Mode.SELECT_CUSTOMERS) {
                val intent = Intent()
                intent.putExtra("ID", customers[i].id)
                act.setResult(Activity.RESULT_OK, intent)
                act.finish()
            }
        }

        binding.listView.setOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                if (loadData(1, customers, binding.searchBarTxt.text.toString(), page)) {
                    adapter.notifyDataSetChanged()
                    return true
                }
                return false
            }
        })

        binding.listView.adapter = adapter
    }

    // id 0 loads suppliers, id 1 customers; returns whether anything was added
    fun loadData(id: Int, list: ArrayList<MobileEntity>, search: String, page: Int): Boolean {
        // The result comes from comparing sizes, not from the fetched page itself. For example, 20
        // rows plus a page of 10 gives 30 against 20, so true; an empty page leaves 20 against 20,
        // so false. An id other than 0 or 1 adds nothing and also returns false.
        val listSize = list.size

        if (id == 0) {
            list.addAll(dataProvider.getSuppliers(search, page))
        } else if (id == 1) {
            list.addAll(dataProvider.getCustomers(search, page))
        }
        return list.size != listSize
    }

    /**
     * Item counterpart of the entity overload: it takes no id and always queries items for the
     * given search and page.
     */
    fun loadData(list: ArrayList<MobileItem>, search: String, page: Int): Boolean {
        val listSize = list.size

        list.addAll(dataProvider.getItems(search, page))
        // True only when the fetched page added at least one item, which is what lets onLoadMore
        // report whether more data arrived.
        return list.size != listSize
    }
}
