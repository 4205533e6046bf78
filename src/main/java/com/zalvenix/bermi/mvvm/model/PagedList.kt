/*
 * Stores fetched results as a list of pages and skips empty pages, while hasMore records the flag
 * from the latest add. The first dataList read after construction or reset returns everything
 * flattened; later reads return only the newest page, or an empty list if the latest add was
 * empty.
 */
package com.zalvenix.bermi.mvvm.model

/**
 * fetch回来数据一页一页保存的
 */
class PagedList<D> {
    private val pagedData = mutableListOf<List<D>>()
    private var lastAddEmpty = false
    var dataResetSinceLastGet = true
    var isNullList = true
    var hasMore = false
        private set

    fun add(data: List<D>, hasMore: Boolean) {
        this.hasMore = hasMore
        isNullList = false
        lastAddEmpty = data.isEmpty()
        if (data.isNotEmpty())
            pagedData.add(data)
    }

    fun get(index: Int): D? {
        val list = pagedData.flatten()
        return if(index in list.indices) list[index] else null
    }

    /**
     * -1 while no page is stored.
     */
    val currentPage: Int get() {
        return pagedData.size -1
    }

    val dataList: List<D> get() {
        // Example: after reset, add([a,b]) then dataList gives [a,b]; add([c]) then gives [c];
        // add([]) then gives [] with [a,b,c] still kept.
        val list = if(dataResetSinceLastGet) entireList else if (lastAddEmpty) mutableListOf<D>() else getLastPageList()
        dataResetSinceLastGet = false
        return list
    }

    val entireList get() = pagedData.flatten().toMutableList()

    fun getLastPageList() = if (pagedData.isEmpty()) mutableListOf() else pagedData.last().toMutableList()


    fun isEmpty() = pagedData.isEmpty()

    fun reset() {
        pagedData.clear()
        hasMore = false
        dataResetSinceLastGet = true
    }

    fun size() = pagedData.flatten().size
}
