package pt.xd.xdmapi.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/*
* Sobre utilização do objeto JSON MobileKitchenOrder e os campos printers e printingConfig:
*
*   printers - booleano correspondente a cada um dos terminais marcados para impressão, ou nulo caso não haja nenhum
*   printingConfig - Flag que identifica qual a opção de impressão para este pedido de cozinha móvel.
*                    Por omissão é usado o valor 0, que emite um ticket por cada artigo de cada uma das
*                    repetições de um artigo no pedido.
*                    Poderá ser usado o valor 1, sendo emitido apenas um ticket com todos os artigos do pedido.
*
*/
class MobileKitchenOrder(
//IDENTIFICADOR ÚNICO DA ENCOMENTA DE ACORDO COM A COZINHA MÓVEL (VALOR 0 - INATRIBUIDO)
        @SerializedName("OrderId")
        var orderId: Int,
//NÚMERO DA MESA NO CASO DE SALA OU IDENTIFICADOR DO TABULEIRO MÓVEL (VALOR 0 - INATRIBUIDO)
        @SerializedName("TableNumber")
        var tableNumber: Int,
//IDENTIFICADOR DA ZONA DA MESA (EX: SALA NÃO FUMADORES) (VALOR 0 - INATRIBUIDO)
        @SerializedName("TableZone")
        var tableZone: Int,
        tableDescription: String,
//IDENTIFICADOR DO UTILIZADOR QUE CRIOU A COZINHA MÓVEL (VALOR 0 - INATRIBUIDO)
        @SerializedName("UserId")
        var userId: Int,
        @SerializedName("UserName")
        var userName: String?,
//IDENTIFICADOR DO TERMINAL QUE CRIOU A COZINHA MÓVEL (VALOR 0 - INATRIBUIDO)
        @SerializedName("TerminalId")
        var terminalId: Int,
//ESTADO ATUAL DA COZINHA MÓVEL (USAR CONSTANTES STATUS DA CLASSE)
        @SerializedName("Status")
        var status: Int,
//CONTEÚDO DA COZINHA MÓVEL
        @SerializedName("Content")
        var content: ArrayList<MobileKitchenOrderContent>?,
//IMPRESSORAS ALOCADAS NO CASO DE ÁREAS ESPECÍFICAS DE COZINHA SE APLICÁVEL
        @SerializedName("Printers")
        var printers: BooleanArray?,
//APPLICATION VERSION
        @SerializedName("ApplicationVersion")
        var applicationVersion: Double,
//TIME RECEIVED BY THE MOBILE
        @SerializedName("TimeReceived")
        var timeReceived: Long,
//TIME OF FINAL CHANGE IN STATUS
        @SerializedName("TimeFinished")
        var timeFinished: Long,
//DEFINE SE OS ARTIGOS SÃO PARA SER IMPRESSOS NA MESMA FOLHA OU INDIVIDUALMENTE. VALOR DEVE SER EXTRAÍDO DA ENUM MOBILEKITCHENPRINTINGCONFIGURATION
        @SerializedName("PrintingConfig")
        var printingConfig: Int = 0
) : Serializable {
    //DESCRIÇÃO DA MESA (EX: MESA COM DEFICIENTE) (VALOR NULL - INATRIBUIDO)
    @SerializedName("TableDescription")
    private var tableDescription: String? = tableDescription

    /**
     * Status values stored in status. None is -1, so it never collides with Pending (0).
     */
    object Status {
        const val None = -1
        const val Pending = 0
        const val Completed = 1

    }

    /**
     * A null or empty description falls back to the table number. For example, table 12 gives
     * "Mesa/Cartão 12", so this never returns an empty string.
     */
    fun getTableDescription(): String {
        return if (tableDescription == null || tableDescription!!.length == 0)
            "Mesa/Cartão $tableNumber"
        else
            tableDescription as String
    }

    fun setTableDescription(tableDescription: String) {
        this.tableDescription = tableDescription
    }

    /**
     * This changes content in place: lines that fail the filter are removed. It passes when either
     * filter or printers is null. When content is null it fails, and it also fails once every line
     * has been removed.
     */
    fun respectsPrinters(respectedPrinters: ArrayList<Boolean>?): Boolean {
        if (respectedPrinters != null && printers != null) {
            if (content == null)
                return false
            // The loop walks backwards so removeAt(i) only shifts lines that have already been
            // checked.
            var i = content!!.size - 1
            while (i >= 0) {
                if (!content!![i].respectsPrinters(respectedPrinters))
                    content!!.removeAt(i)
                i--
            }
            // An order left with no lines after filtering is rejected.
            return content!!.size != 0
        } else
            return true
    }

    /**
     * A null filter or an unassigned zone (0) accepts the order. Otherwise the zone needs a
     * matching entry whose flag is true. An empty list rejects the order.
     */
    fun respectsZones(respectedZones: ArrayList<Pair<Int, Boolean>>?): Boolean {
        if (respectedZones != null && tableZone != 0) {
            var i = 0
            val size = respectedZones.size
            while (i < size) {
                if (respectedZones[i].second && respectedZones[i].first == tableZone)
                    return true
                i++
            }
            return false
        } else
            return true
    }

    /**
     * Throws NullPointerException when content is null. Each line is cloned, but printers is
     * passed by reference, so the copy shares the same array.
     */
    @Throws(CloneNotSupportedException::class)
    fun clone(): MobileKitchenOrder {
        val content = ArrayList<MobileKitchenOrderContent>()
        for (item in this.content!!)
            content.add(item.clone())
        return MobileKitchenOrder(
                orderId,
                tableNumber,
                tableZone,
                getTableDescription(),
                userId,
                userName,
                terminalId,
                status,
                content,
                printers,
                applicationVersion,
                timeReceived,
                timeFinished,
                printingConfig
        )
    }

    /**
     * The copy gets an empty list rather than null, so clone() can still be called on it. The
     * printers array is shared here as well.
     */
    fun cloneWithoutContent(): MobileKitchenOrder {
        val content = ArrayList<MobileKitchenOrderContent>()
        return MobileKitchenOrder(
                orderId,
                tableNumber,
                tableZone,
                getTableDescription(),
                userId,
                userName,
                terminalId,
                status,
                content,
                printers,
                applicationVersion,
                timeReceived,
                timeFinished,
                printingConfig
        )
    }

    /**
     * value is the integer stored in printingConfig: Individual is 0 and AllProductsInOneSlip is
     * 1.
     */
    enum class MobileKitchenPrintingConfiguration(private val value: Int) {
        //Individual, o default, ativa o comportamento por defeito, isto é, um ticket para cada produto diferente.
        Individual(0),
        //AllProductsInOneSlip, todos os produtos são impressos na mesma folha independentemente de serem diferentes ou não
        AllProductsInOneSlip(1);

        fun getValue(): Int {
            return value
        }
    }
}
