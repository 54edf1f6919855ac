package storage

import data.DataTower

/** The stored server time and elapsed baseline live in the SDK's one persistent store. */
object TimeStorage {
    fun getInstance(): DataTower? = DataTower.getInstance()
}
