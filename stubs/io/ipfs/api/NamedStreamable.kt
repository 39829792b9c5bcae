// Stands in for the IPFS client (com.github.ipfs:java-ipfs-http-client) that Maven Central does not serve: caver loads it with every Caver.
package io.ipfs.api

import java.io.ByteArrayInputStream
import java.io.InputStream

interface NamedStreamable {
    fun getInputStream(): InputStream

    class ByteArrayWrapper(private val data: ByteArray) : NamedStreamable {
        override fun getInputStream(): InputStream = ByteArrayInputStream(data)
    }
}
