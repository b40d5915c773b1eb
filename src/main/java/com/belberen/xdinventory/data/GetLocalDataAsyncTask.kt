/*
 * Fetches data from the sync server on a background task and stores each data list part the server
 * sends in the local offline database. doInBackground sends the message through a TCPClient that
 * calls back into messageReceived with the reply text and into receivedBytes with progress. Reply
 * text goes to handleResponse, and data list parts reach handlePostDataList, which picks the table
 * by the part's object type, clears it on the first part and inserts the rows inside one provider
 * transaction per call. Errors are kept in the error field and merged into the shared
 * SyncVars.error. onPostExecute counts finished runs in SyncVars and shows one toast when the last
 * needed run ends.
 */
package com.belberen.xdinventory.data

import android.content.Context
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belberen.xdinventory.R
import com.belberen.xdinventory.utils.Application
import pt.xd.xdmapi.ProgressDialogAsyncTask
import pt.xd.xdmapi.entities.BatchType
import pt.xd.xdmapi.entities.ItemAttributeBarcodeMask
import pt.xd.xdmapi.entities.MobileEntity
import pt.xd.xdmapi.entities.MobileException
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.entities.MobileItemStock
import pt.xd.xdmapi.entities.MobileItemSupplier
import pt.xd.xdmapi.entities.MobileServerSettings
import pt.xd.xdmapi.entities.MobileWarehouse
import pt.xd.xdmapi.entities.SerialNumberType
import pt.xd.xdmapi.networkmessages.GetDataListMessage
import pt.xd.xdmapi.networkmessages.PostDataListMessage
import pt.xd.xdmapi.networkmessages.PostInventoryMessage
import pt.xd.xdmapi.networkmessages.SyncVars
import pt.xd.xdmapi.networkutils.TCPClient
import pt.xd.xdmapi.socket_tasks.SocketXDConnectionsAsyncTask
import pt.xd.xdmapi.utils.MobileConstants
import pt.xd.xdmapi.utils.WriteToLog

/**
 * Acts as its own TCPClient packet listener, so one instance both sends the request and parses
 * every reply, sharing the error field, dialogTask and the row counter between those callbacks.
 */
class GetLocalDataAsyncTask(private val cxt: Context, dialogTask: ProgressDialogAsyncTask) : SocketXDConnectionsAsyncTask(cxt, true, dialogTask),
    TCPClient.OnPacketReceived {

    /**
     * Local database access; every handlePostDataList call opens a transaction on it and
     * endTransaction always closes that transaction.
     */
    private val dataProvider: OfflineDataProvider
    /**
     * Running row counter for progress text; nothing in this class resets it, so it keeps growing
     * over every part and object type this instance receives.
     */
    private var count: Int = 0

    init {
        dataProvider = OfflineDataProvider(cxt)
        // The preference holds seconds as a string; the default "20" gives 20000 ms here, and
        // doInBackground later passes 10000 and 20000. A non-numeric value makes parseInt throw,
        // and a null one fails the !! check.
        responseTimeout = Integer.parseInt(prefs.getString("pref_key_timeout", "20")!!) * 1000
    }

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg message: String): Int? {
        //Interrompe a execução quando a tarefa base devolve 0.
        val status = super.doInBackground(*message)
        // The base task's status is checked first, so no socket is opened when it returns 0.
        if (status != null && status == 0)
            return 0

        //Inicia comunicação com o servidor enviando a mensagem passada como parâmetro e aguardando sua resposta.
        val connectionStatus = TCPClient(this, this).sendMessage(
            message[0],
            responseTimeout / 2, responseTimeout
        )
        // A connection status of 1 or 2 becomes a MobileException(500), and that exception
        // replaces the task's own error.
        if (connectionStatus == 1 ||
            connectionStatus == 2
        ) {
            error = MobileException(500)
            // The safe call makes the test true when no shared error exists yet, so the shared
            // error is set unless one with code 600 is already stored.
            if (SyncVars.error?.code != 600) SyncVars.error = error
        }
        // Same rule as above, applied to any error a callback stored during the exchange:
        // SyncVars.error takes this task's error unless the existing one has code 600, so a 600
        // error is never overwritten by later runs.
        if (error != null) {
            if (SyncVars.error != null) {
                if (SyncVars.error!!.code != 600) {
                    SyncVars.error = error
                }
            } else {
                SyncVars.error = error
            }
        }
        // The raw connection status is returned to onPostExecute as the task's state.
        return connectionStatus
    }

    override fun onPostExecute(state: Int?) {
        // countRuns is shared by every task in the sync, so only the task that brings it exactly
        // to neededRuns shows the toast. With neededRuns 3, the third task to finish reports once
        // for all three.
        SyncVars.countRuns++
        if (SyncVars.countRuns == SyncVars.neededRuns) {
            // No shared error means every run finished cleanly, so a short success toast is shown;
            // otherwise the merged error text is shown as a long toast.
            if (SyncVars.error == null) {
                Toast.makeText(cxt, R.string.synced, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    cxt,
                    SyncVars.error!!.toString(cxt),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        super.onPostExecute(state)
    }

    override fun handleResponse(message: StringBuilder, tcpClient: TCPClient): Boolean {
        // The base class gets the first chance to handle the reply; only replies it does not
        // handle fall through to the failure parsing below.
        if (super.handleResponse(message, tcpClient))
            return true

        val answer = message.toString()
        // Every branch returns true, so any reply the base class does not handle counts as handled
        // but leaves an error. Identifier 8 is parsed as a GetDataListMessage failure, 6 as a
        // PostInventoryMessage failure, and anything else gives error 1001.
        return when (MobileConstants.getMessageIdentifier(answer)) {
            8 -> {
                val failure = GetDataListMessage.Failure.parse(answer)
                error = MobileException(failure.errorId, null, failure.errorDescription)
                true
            }
            6 -> {
                val failure = PostInventoryMessage.Failure.parse(answer)
                error = MobileException(failure.errorId, null, failure.errorDescription)
                true
            }
            else -> {
                error = MobileException(1001, cxt)
                true
            }
        }
    }

    override fun handlePostDataList(message: PostDataListMessage): Boolean {
        // A part holding exactly 5000 rows is taken to mean more parts follow; a smaller part is
        // treated as the last one. With 12000 rows the parts hold 5000, 5000 and 2000, and only
        // the third closes the progress line.
        val hasMore = message.size == 5000
        // Part 0 clears the target table before inserting, so later parts append to rows stored by
        // earlier calls.
        val isFirst = message.part == 0
        val objStr = message.objectString
        val objType = message.objectType
        var total = message.totalSize
        try {
            // One transaction wraps the whole part. successfulTransaction is called only inside
            // the branch that matches the object type, so a type with no branch opens and ends a
            // transaction without marking it successful.
            dataProvider.beginTransaction()

            //Itens.
            if (objType == MobileItem::class.java.name) {
                // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson
                // builds a list of MobileItem instead of plain maps.
                val items: ArrayList<MobileItem> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<MobileItem?>?>() {}.type
                )
                if (isFirst)
                    dataProvider.resetItems()
                // When the server reports a total of 0, the size of this part is used as the total
                // for the progress text.
                if (total == 0)
                    total = items.size
                if (dialogTask != null)
                    // Shown before the loop, so the text starts from the rows counted by earlier
                    // parts. On the second items part it reads 5000 of the total.
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.items).lowercase() + "..."
                items.forEach {
                    count++
                    if (dialogTask != null)
                        // Limits UI updates to every 50th row and the row where count equals
                        // total. With a total of 120 the text changes at 50, 100 and 120.
                        if (count % 50 == 0 || count == total)
                            dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.items).lowercase() + "..."
                    dataProvider.insertItem(it)
                }
                // Marks the items transaction as successful; the commit itself happens when
                // endTransaction runs in the finally block.
                dataProvider.successfulTransaction()
                // ALL_OK is set only after a part of items is stored, not after the other types.
                Application.get(cxt).setStatusCode(Application.StatusCode.ALL_OK, true)
            }

            //Códigos de barras.
            if (objType == MobileItemBarcode::class.java.name) {
                val itemBarcodes: ArrayList<MobileItemBarcode> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<MobileItemBarcode?>?>() {}.type
                )
                // Barcodes follow the same steps as items: clear on part 0, fall back to the part
                // size for the total, insert each row and mark the transaction successful.
                if (isFirst)
                    dataProvider.resetItemBarcodes()
                if (total == 0)
                    total = itemBarcodes.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.barcodes).lowercase() + "..."
                itemBarcodes.forEach {
                    count++
                    if (dialogTask != null)
                        if (count % 50 == 0 || count == total)
                            dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.barcodes).lowercase() + "..."
                    dataProvider.insertItemBarcode(it)
                }
                dataProvider.successfulTransaction()
            }

            //Barcode masks.
            if (objType == ItemAttributeBarcodeMask::class.java.name) {
                val barcodeMasks: ArrayList<ItemAttributeBarcodeMask> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<ItemAttributeBarcodeMask?>?>() {}.type
                )
                // Barcode masks, batch types and serial number types below use the same reset,
                // total fallback and 50-row progress pattern.
                if (isFirst)
                    dataProvider.resetAttributeBarcodeMasks()
                if (total == 0)
                    total = barcodeMasks.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.barcodemasks).lowercase() + "..."
                barcodeMasks.forEach {
                    count++
                    if (dialogTask != null)
                        if (count % 50 == 0 || count == total)
                            dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.barcodemasks).lowercase() + "..."
                    dataProvider.insertItemAttributeBarcodeMask(it)
                }
                dataProvider.successfulTransaction()
            }

            //Batches.
            if (objType == BatchType::class.java.name) {
                val batchTypes: ArrayList<BatchType> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<BatchType?>?>() {}.type
                )
                if (isFirst)
                    dataProvider.resetBatchTypes()
                if (total == 0)
                    total = batchTypes.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.batchtypes).lowercase() + "..."
                batchTypes.forEach {
                    count++
                    if (dialogTask != null)
                        if (count % 50 == 0 || count == total)
                            dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.batchtypes).lowercase() + "..."
                    dataProvider.insertBatchType(it)
                }
                dataProvider.successfulTransaction()
            }

            //Números de série.
            if (objType == SerialNumberType::class.java.name) {
                val serialNumberTypes: ArrayList<SerialNumberType> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<SerialNumberType?>?>() {}.type
                )
                if (isFirst)
                    dataProvider.resetSerialNumberTypes()
                if (total == 0)
                    total = serialNumberTypes.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.serialnumbertypes).lowercase() + "..."
                serialNumberTypes.forEach {
                    count++
                    if (dialogTask != null)
                        if (count % 50 == 0 || count == total)
                            dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.serialnumbertypes).lowercase() + "..."
                    dataProvider.insertSerialNumberType(it)
                }
                dataProvider.successfulTransaction()
            }

            //Armazens.
            if (objType == MobileWarehouse::class.java.name) {
                val warehouses: ArrayList<MobileWarehouse> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<MobileWarehouse?>?>() {}.type
                )
                if (isFirst)
                    dataProvider.resetWarehouses()
                if (total == 0)
                    total = warehouses.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.warehouses).lowercase() + "..."
                // Unlike most other types, warehouse rows refresh the progress text on every row,
                // without the 50-row step.
                warehouses.forEach {
                    count++
                    if (dialogTask != null)
                        dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.warehouses).lowercase() + "..."
                    dataProvider.insertWarehouse(it)
                }
                dataProvider.successfulTransaction()
            }

            //Definições do servidor.
            if (objType == MobileServerSettings::class.java.name) {
                val serverSettings: ArrayList<MobileServerSettings> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<MobileServerSettings?>?>() {}.type
                )
                if (isFirst)
                    dataProvider.resetServerSettings()
                if (total == 0)
                    total = serverSettings.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.server_settings).lowercase() + "..."
                // Server settings also refresh the progress text on every row.
                serverSettings.forEach {
                    count++
                    if (dialogTask != null) {
                        dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.server_settings).lowercase() + "..."
                    }
                    dataProvider.insertServerSettings(it)
                }
                dataProvider.successfulTransaction()
            }

            //Stocks.
            if (objType == MobileItemStock::class.java.name) {
                val stocks: ArrayList<MobileItemStock> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<MobileItemStock?>?>() {}.type
                )
                if (isFirst)
                    dataProvider.resetItemStocks()
                if (total == 0)
                    total = stocks.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.stocks).lowercase() + "..."
                // Stock rows use the 50-row progress step again, wrapped in braces, with the same
                // behaviour as items.
                stocks.forEach {
                    count++
                    if (dialogTask != null) {
                        if (count % 50 == 0 || count == total)
                            dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.stocks).lowercase() + "..."
                    }
                    dataProvider.insertItemStock(it)
                }
                dataProvider.successfulTransaction()
            }

            //Fornecedores.
            if (objType == MobileItemSupplier::class.java.name) {
                val suppliers: ArrayList<MobileItemSupplier> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<MobileItemSupplier?>?>() {}.type
                )
                if (isFirst)
                    dataProvider.resetItemSuppliers()
                if (total == 0)
                    total = suppliers.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.suppliers3).lowercase() + "..."
                // Supplier rows follow the same pattern; the label comes from the suppliers3
                // string resource.
                suppliers.forEach {
                    count++
                    if (dialogTask != null) {
                        if (count % 50 == 0 || count == total)
                            dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.suppliers3).lowercase() + "..."
                    }
                    dataProvider.insertItemSupplier(it)
                }
                dataProvider.successfulTransaction()
            }

            //Entidades.
            if (objType == MobileEntity::class.java.name) {
                val entities: ArrayList<MobileEntity> = Gson().fromJson(
                    objStr,
                    object : TypeToken<ArrayList<MobileEntity?>?>() {}.type
                )
                if (isFirst)
                    dataProvider.resetEntities()
                if (total == 0)
                    total = entities.size
                if (dialogTask != null)
                    dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.entities).lowercase() + "..."
                // Entity rows are the last type checked; because the checks are separate if
                // statements, only the branch whose class name equals objType runs.
                entities.forEach {
                    count++
                    if (dialogTask != null)
                        if (count % 50 == 0 || count == total)
                            dialogTask!!.temporaryMessage = cxt.getString(R.string.loaded) + " " + count + " " + cxt.getString(R.string.of) + " " + total + " " + cxt.getString(R.string.entities).lowercase() + "..."
                    dataProvider.insertEntity(it)
                }
                dataProvider.successfulTransaction()
            }
        } catch (ex: Exception) {
            // gotError runs before the finally block, so the pending progress line is written in
            // red and cleared, and endTransaction then finds no text to write a second time.
            gotError()
            error = MobileException(999, null, null)
            // Logs the object type and the running row count, which shows how far insertion got
            // before the failure.
            WriteToLog.text(cxt, "$objType - $count")
            // Rethrown after error 999 is recorded so the caller also sees the failure; the
            // finally block still ends the transaction.
            throw ex
        } finally {
            // endTransaction is called on success and on failure, so the transaction opened above
            // is always closed. A part with more to follow keeps its progress line open for the
            // next part.
            endTransaction(!hasMore)
        }
        return true
    }

    /**
     * Moves the pending temporary progress text into the dialog log in red and clears it, leaving
     * nothing for endTransaction to write.
     */
    private fun gotError() {
        if (dialogTask != null) {
            if (dialogTask!!.temporaryMessage.isNotEmpty()) {
                dialogTask!!.addMessage(
                            "<font color='red'>" + dialogTask!!.temporaryMessage + "</font>"
                        )
                dialogTask!!.temporaryMessage = ""
            }
        }
    }

    /**
     * Called with true only on a part of fewer than 5000 rows. The temporary line then becomes a
     * permanent log entry and is cleared. With false the line stays so the next part keeps
     * updating it. The provider transaction is ended in both cases.
     */
    private fun endTransaction(changeLine: Boolean) {
        if (dialogTask != null) {
            if (dialogTask!!.temporaryMessage.isNotEmpty()) {
                if (changeLine) {
                    dialogTask!!.addMessage(
                                "<font>" + dialogTask!!.temporaryMessage + "</font>"
                            )
                    dialogTask!!.temporaryMessage = ""
                }
            }
        }
        dataProvider.endTransaction()
    }

    /****************************
     * HANDLE INCOMMING MESSAGE *
     ***************************/
    override fun messageReceived(message: StringBuilder, tcpClient: TCPClient) {
        try {
            // The parsing text replaces any byte-count progress before parsing starts, since large
            // lists can take a while to store.
            if (dialogTask != null)
                dialogTask!!.temporaryMessage =
                    cxt.getString(R.string.parsingdata)
            handleResponse(message, tcpClient)
        } catch (ex: Exception) {
            // Any exception from parsing or storing becomes error 1000 and is logged rather than
            // passed back to the TCPClient. A 999 set in handlePostDataList is replaced here if
            // that exception reaches this catch.
            error = MobileException(1000, null, null)
            WriteToLog.exception(cxt, ex)
        }
    }

    override fun receivedBytes(bytes: Int) {
        // Progress updates are only shown when a dialog task exists; without one the byte count is
        // ignored.
        if (dialogTask == null)
            return

        // Counts under 1024 are shown in bytes as they are, so 800 received bytes reads as 800
        // Bytes.
        if (bytes < 1024)
            dialogTask!!.temporaryMessage =  cxt.getString(R.string.receivedfromserver) + " " + bytes + " Bytes."
        else {
            // Integer division truncates, so 2047 bytes shows 1 KB. 5,000,000 bytes gives 4882 KB,
            // which is then shown as 4 MB.
            val kilobytes = bytes / 1024
            // Values from 1 KB up to 1023 KB stay in kilobytes; from 1024 KB on they are divided
            // again and shown in MB.
            if (kilobytes < 1024) {
                dialogTask!!.temporaryMessage =  cxt.getString(R.string.receivedfromserver) + " " + kilobytes + " KB."
            }
            else {
                val megabytes = kilobytes / 1024
                dialogTask!!.temporaryMessage =  cxt.getString(R.string.receivedfromserver) + " " + megabytes + " MB."
            }
        }
    }
}
