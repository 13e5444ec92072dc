package com.galnera.mylibrary.model

/** A page of a list answer: the envelope's data {list: [...]}. */
class HttpListData<T> {
    var list: MutableList<T> = mutableListOf()
}
