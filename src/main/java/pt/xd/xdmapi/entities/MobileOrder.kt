package pt.xd.xdmapi.entities

import java.io.Serializable
import java.util.ArrayList

/*
 * Objeto que identifica uma linha de uma mesa.
 */
data class MobileOrder(
//ID UNICO DO ARTIGO EXISTENTE NA MESA (OBTIDO PELA API) (VALOR 0 - INATRIBUIDO)
        var id: Int = 0,
//REFERÊNCIA ÚNICA QUE IDENTIFICA O ARTIGO (VALOR NULL - INATRIBUIDO)
        var itemId: String? = null,
//TIPO DE LINHA DO ARTIGO (EX: ARTIGO REGULAR, MODIFICADOR, COMPLEMENTO) (VALOR 0 - INATRIBUIDO)
        var itemType: Int = 0,
//USADO NO CASO DOS COMPLEMENTOS/MODIFICADORES PARA SABER O ARTIGO A QUE ESTÃO LIGADOS (VALOR -1 - INATRIBUIDO)
        var parentPosition: Int = NO_PARENT,
//QUANTIDADE DO ARTIGO (VALOR 0 - INATRIBUIDO)
        var quantity: Double = 0.0,
//PREÇO DO PRODUTO (VALOR 0 - INATRIBUIDO)
        var price: Double = 0.0,
//INFORMAÇÃO ADICIONAL DEFINIDA PELO UTILIZADOR PARA O ARTIGO (EX: PEIXE MAL COZIDO)
        var additionalInfo: String? = null,
//IDENTIFICADOR ÚNICO DO ARTIGO (VALOR NULL - INATRIBUIDO)
        var guid: String? = null,
//IDENTIFICADOR ÚNICO DO ARTIGO PAI (VALOR NULL - INATRIBUIDO)
        val parentGuid: String? = null,
//IDENTIFICADOR DO EMPREGADO QUE LANÇOU O ARTIGO (VALOR 0 - INATRIBUIDO)
        var employee: Int = 0,
//VALOR DO TEMPO EM MILIS EM QUE O ARTIGO FOI LANÇADO (VALOR 0 - INATRIBUIDO)
        var time: Long = 0,
//NÍVEL DE LINHA DO ARTIGO NA FATURA
        var lineLevel: Int = 0,
//RACIO DO ARTIGO
        var ratio: Int = 1,
//VALOR TOTAL DO ARTIGO
        var total: Double = 0.0,
//LINE DISCOUNT
        var lineDiscount: Double = 0.0,
//VARIABLE TO IDENTIFY IF A ITEM IN A MOBILE KITCHEN ORDER IS COMPLETED OR NOT
        var completed: Boolean = false,
//IS THE SERVICE TAX FREE?
        var isServiceTaxFree: Boolean = false,
//THE SERVICE TAX VALUE
        var serviceTaxValue: Double = 0.0
) : Serializable {
    class Pizza {
        companion object {
            /*
             * Método que identifica o meio pedido a partir do seu level
             */
            fun getPart(lineLevel: Int, numberOfParts: Int): Int {
                // Levels up to numberOfParts map to part 1, and higher levels count on from 2.
                // With numberOfParts 2, levels 1 and 2 give 1, level 3 gives 2 and level 4 gives
                // 3.
                return if (lineLevel > numberOfParts) lineLevel + 1 - numberOfParts else 1
            }
        }
    }

    /**
     * This ignores the receiver and checks only item against tableList. A null list or a null
     * parentGuid gives false.
     */
    fun isComponent(item: MobileOrder, tableList: ArrayList<MobileOrder>?): Boolean {
        if (tableList != null) {
            for (order in tableList) {
                // The parent must be in the list with itemType 18. A matching guid on any other
                // type does not count.
                if (order.guid == item.parentGuid && item.parentGuid != null && order.itemType == 18) {
                    return true
                }
            }
            return false

        } else
            return false
    }

    companion object {
        /**
         * NO_PARENT is the default parentPosition for lines with no parent line.
         */
        const val NO_PARENT: Int = -1
        const val NOT_FOUND = -1
    }
}
