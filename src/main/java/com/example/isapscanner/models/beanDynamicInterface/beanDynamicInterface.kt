/*
 * Reply model for a screen's form as name/value rows, with a listener that receives the rows on
 * success or a message on failure.
 */
package com.example.isapscanner.models.beanDynamicInterface

import com.example.isapscanner.models.beanStatus

//GETPATH
data class beanDynamicInterface(
    val status: beanStatus,
    val table: ArrayList<beanDynamicInterfaceTable>
)

data class beanDynamicInterfaceTable(
    val name: String?,
    val value: String?
)

interface onDynamicInterfcaeElementListener {
    fun onSuccessResponse(arrElements: ArrayList<beanDynamicInterfaceTable>)
    fun onFailedResponse(message: String)
}
