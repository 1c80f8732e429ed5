package com.evdenex.niannian.data

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlin.math.min

/**
 * Chunked QR transfer for when a backup is too big for ONE QR code.
 *
 * We deflate + base64 the JSON, slice it into CHUNK-char frames, prefix each
 * with a header, and render N QR images. The camera reassembles them.
 *
 * Frame format:  WWQR1|<id>|<seq>|<total>|<data>
 *   - "WWQR1" is the sentinel that marks a frame.
 *   - <id> ties a session together so frame 2 of backup A is never mixed with
 *     frame 1 of backup B.
 *   - <seq> / <total> are 1-based and zero-padded to 4 digits; total > 9999
 *     is rejected.
 *   - <data> is part of a deflate+base64 blob; concat 1..total then decode to
 *     recover the JSON.
 *
 * Reassembly accepts frames in any order — the reassemble() caller maps
 * seq -> data.
 */
object QrTransfer {

    /** Per-frame payload char budget. */
    const val CHUNK = 760

    /** Sentinel printed at the start of every frame. */
    const val SCHEME = "WWQR1"

    data class Piece(val id: String, val seq: Int, val total: Int, val data: String)

    /** One render-ready batch of frames, with the raw and deflated sizes. */
    data class Pack(val id: String, val frames: List<String>, val rawBytes: Int, val packedBytes: Int)

    /** Slice + deflate + base64 JSON into renderable frames. The "id" is a
     *  six-char random token from a 32-char alphabet. */
    fun buildFrames(json: String, chunk: Int = CHUNK): Pack {
        val raw = json.toByteArray(Charsets.UTF_8)
        val deflated = deflate(raw)
        /**
         * NO_WRAP keeps line breaks out of the frame text.
         */
        val payload = Base64.encodeToString(deflated, Base64.NO_PADDING or Base64.NO_WRAP)
        // Pad up to a multiple of `chunk` so every frame is exactly `chunk`.
        val padded = if (payload.isNotEmpty() && chunk > 0 && payload.length % chunk != 0) {
            // Zero-pad with 'A', base64 for all-zero bits, so every frame is exactly `chunk`
            // chars. The extra bytes land after the end of the zlib stream, and inflate() stops
            // once that stream is finished. For example, a 1700-char payload with chunk 760 is
            // padded to 2280 chars, giving 3 frames.
            payload + "A".repeat(chunk - (payload.length % chunk))
        } else payload
        /**
         * Empty input still yields one frame, with empty data.
         */
        val total = if (padded.isEmpty()) 1 else (padded.length + chunk - 1) / chunk
        val id = newId()
        val frames = (0 until total).map { idx ->
            val start = idx * chunk
            val end = min(start + chunk, padded.length)
            val data = if (padded.isEmpty()) "" else padded.substring(start, end)
            "$SCHEME|$id|${String.format("%04d", idx + 1)}|${String.format("%04d", total)}|$data"
        }
        return Pack(id, frames, raw.size, deflated.size)
    }

    /** Recognize a single WWQR1 frame. Returns the parts on match, else null. */
    fun parse(text: String): Piece? {
        val t = text.trim()
        if (!t.startsWith("$SCHEME|")) return null
        val fields = t.split("|")
        if (fields.size < 5) return null
        val id = fields[1]; if (id.isBlank()) return null
        val seq = fields[2].toIntOrNull() ?: return null
        val total = fields[3].toIntOrNull() ?: return null
        // Limit total to 1..9999 so seq and total fit the 4-digit padding.
        if (total !in 1 until 10000 || seq !in 1..total) return null
        // Rejoin the remaining fields with "|" so any '|' inside the data survives the split.
        return Piece(id, seq, total, fields.subList(4, fields.size).joinToString("|"))
    }

    /** Stitch frames in seq order back into the original JSON. Returns null
     *  when total is not positive or any seq 1..total is missing. */
    @Throws(DataFormatException::class)
    fun reassemble(pieces: Map<Int, String>, total: Int): String? {
        // Early exit when there are too few entries. Extra keys beyond `total` are ignored.
        if (total <= 0 || pieces.size < total) return null
        val padded = buildString {
            // This `return null` exits reassemble() itself, not just buildString, as soon as any
            // seq in 1..total is absent.
            for (i in 1..total) append(pieces[i] ?: return null)
        }
        val deflated = Base64.decode(padded, Base64.NO_PADDING or Base64.NO_WRAP)
        val raw = inflate(deflated)
        return String(raw, Charsets.UTF_8)
    }

    private fun newId(): String {
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789" // skip O/0/I/1
        return (1..6).map { alphabet.random() }.joinToString("")
    }

    private fun deflate(input: ByteArray): ByteArray {
        // nowrap = false writes a zlib header and checksum, which must match Inflater(false)
        // below.
        val deflater = Deflater(Deflater.BEST_COMPRESSION, /* nowrap = */ false)
        deflater.setInput(input); deflater.finish()
        val out = ByteArrayOutputStream(input.size / 3 + 64)
        val buf = ByteArray(8192)
        while (!deflater.finished()) {
            val n = deflater.deflate(buf)
            // Stop once no output comes and no input remains, so the loop cannot spin forever.
            if (n == 0 && deflater.needsInput()) break
            out.write(buf, 0, n)
        }
        // end() frees the native zlib memory.
        deflater.end()
        return out.toByteArray()
    }

    @Throws(DataFormatException::class)
    private fun inflate(input: ByteArray): ByteArray {
        val inflater = Inflater(false)
        inflater.setInput(input)
        val out = ByteArrayOutputStream(input.size * 4 + 64)
        val buf = ByteArray(8192)
        try {
            while (!inflater.finished()) {
                val n = inflater.inflate(buf)
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
                out.write(buf, 0, n)
            }
        } finally { inflater.end() }
        return out.toByteArray()
    }
}
