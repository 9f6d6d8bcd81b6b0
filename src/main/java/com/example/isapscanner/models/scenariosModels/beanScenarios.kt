/*
 * Scenario model holding objType and whsCode strings.
 */
package com.example.isapscanner.models.scenariosModels

data class beanScenarios(
    val objType: String,
    val whsCode: String
)
