package com.example.isapscanner.activities

import androidx.appcompat.app.AppCompatActivity

import com.example.isapscanner.models.scenariosModels.beanScenarios

/** The item list of a scenario, opened by the ITEM controller action. */
class ProductListActivity : AppCompatActivity() {
    companion object {
        lateinit var objScenarios: beanScenarios
    }
}
