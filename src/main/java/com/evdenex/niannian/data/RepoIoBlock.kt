package com.evdenex.niannian.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 调度器上执行阻塞的数据库操作 */
internal suspend fun <T> ioBlock(block: () -> T): T = withContext(Dispatchers.IO) { block() }
