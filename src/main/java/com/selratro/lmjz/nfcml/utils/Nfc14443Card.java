/*
 * Runs an Android NFC reader-mode session for NFC-A and NFC-V tags and exposes it through
 * CardInterface. The constructor calls reset to create a BehaviorSubject seeded with status 0,
 * then enables reader mode. onTagDiscovered keeps one connected IsoDep for the current tag and
 * pushes status 1 into that subject. searchCard turns the status 1 events into CardInfo objects,
 * and cmd sends raw APDUs through the stored IsoDep. close completes the subject, stops reader
 * mode and closes the connection.
 */
package com.selratro.lmjz.nfcml.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.util.Log;

import com.selratro.lmjz.nfcml.bean.NfcTagBean;
import com.selratro.pos.card.entity.CardInfo;
import com.selratro.pos.card.entity.CardOption;
import com.selratro.pos.card.operator.CardInterface;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Nfc14443Card implements CardInterface, NfcAdapter.ReaderCallback {
    public static final String TAG = Nfc14443Card.class.getSimpleName();
    /**
     * With SKIP_NDEF_CHECK the platform skips its NDEF check on discovered tags. Technologies
     * other than NFC-A and NFC-V are not requested.
     */
    public static int readerFlags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_V
            | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
    public CardInfo cardInfo;

    public Activity activity;
    public Tag nfcTag;
    /**
     * The connected IsoDep for the last discovered tag. It is null before any tag, after a
     * non-IsoDep tag and after close. cmd and searchCard read it.
     */
    public IsoDep isoDep = null;
    public BehaviorSubject<NfcTagBean> statusSubject;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Nfc14443Card(Activity activity) {
        this.activity = activity;
        try {
            // Must run before reader mode is enabled, because onTagDiscovered and searchCard both
            // use statusSubject.
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.activity);
        // When NFC is off, the constructor throws before reader mode is enabled, so no instance is
        // created.
        if (!nfcAdapter.isEnabled()) {
            Log.e(TAG, "nfc disabled!");
            throw new RuntimeException("nfc disabled!");
        }
        nfcAdapter.enableReaderMode(this.activity, this, readerFlags, null);
    }
    
    @Override
    @TargetApi(19)
    public void close() {
        // Completing the current subject ends every searchCard stream built on it.
        statusSubject.onComplete();
        NfcAdapter.getDefaultAdapter(activity).disableReaderMode(activity);
        closeIsoDep();
    }

    private void closeIsoDep() {
        if (isoDep != null) {
            try {
                isoDep.close();
            } catch (IOException e) {
                Log.e(TAG, "ioexception: ", e);
            }
            // Cleared even when close fails, so the next discovered tag always gets a fresh
            // connect.
            isoDep = null;
        }
    }

    @Override
    public byte[] cmd(byte[] cmdBytes) throws IOException {
        // Covers every case with no connected IsoDep: no tag yet, a non-IsoDep tag, or a call
        // after close.
        if (isoDep == null) {
            throw new RuntimeException("[nfc]iosDep is null!!!");
        }

        byte[] ret = isoDep.transceive(cmdBytes);

        return ret;
    }

    @Override
    public Observable<byte[]> cmdAsync(final byte[] cmdBytes) throws IOException {
        // cmd runs at the moment cmdAsync is called, not on subscription. An IOException is thrown
        // from this call, and the Observable only emits the stored reply.
        return Observable.just(cmd(cmdBytes));
    }

    @Override
    public CardOption getCardOption() {
        return null;
    }

    @Override
    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public IsoDep getIsoDep() {
        return isoDep;
    }

    public void setIsoDep(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    /**
     * Looks for the full class name android.nfc.tech.IsoDep in the tag's tech list.
     */
    public boolean isIsoDep(Tag tag) {
        String[] techList = tag.getTechList();

        return Arrays.asList(techList).contains(IsoDep.class.getName());
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // Each newly discovered tag replaces isoDep; an IsoDep tag is connected and kept there.
        // A failed connect is logged and the event is dropped.
        if (isoDep == null || isoDep.getTag() != tag) {
            closeIsoDep();
            if (isIsoDep(tag)) {
                isoDep = IsoDep.get(tag);
                try {
                    isoDep.connect();
                } catch (IOException e) {
                    Log.e(TAG, "ioexception: ", e);
                    return;
                }
            }
        }
        // Also reached for non-IsoDep tags, which leave isoDep null but still emit status 1.
        Log.i(TAG, "[nfc]onTagDiscovered");
        NfcTagBean nfcTagBean = new NfcTagBean();
        nfcTagBean.setTag(tag);
        nfcTagBean.setNfcStatus(1);
        statusSubject.onNext(nfcTagBean);
    }

    @Override
    public void open() {

    }

    @Override
    public void reset() {
        NfcTagBean nfcTagBean = new NfcTagBean();
        nfcTagBean.setNfcStatus(0);
        // Replaces the subject with a new one seeded with status 0. Streams from earlier
        // searchCard calls stay on the old subject and receive no later tags.
        statusSubject = BehaviorSubject.createDefault(nfcTagBean);
    }

    @Override
    public void remove(){

    }

    @Override
    public Observable<CardInfo> searchCard() {
        // A BehaviorSubject replays its latest value to each new subscriber, so a tag found before
        // subscribing is still delivered. The seeded status 0 is filtered out.
        return  statusSubject.filter(new Predicate<NfcTagBean>() {
                    @Override
                    public boolean test(NfcTagBean nfcTagBean) throws Exception {
                        return nfcTagBean.getNfcStatus() == 1 ? true : false;
                    }
                }).map(new Function<NfcTagBean, CardInfo>() {
                    @Override
                    public CardInfo apply(NfcTagBean nfcTagBean) throws Exception {
                        nfcTag = nfcTagBean.getTag();
                        // Each event builds a new CardInfo and stores it, along with the tag, in
                        // fields, so getCardInfo returns the result of the latest event.
                        cardInfo = new CardInfo();
                        if (isIsoDep(nfcTagBean.getTag())) {
                            // The historical bytes are read from the isoDep field, the connection
                            // that onTagDiscovered set up, not from the event's tag.
                            cardInfo.setHistoricalBytes(isoDep.getHistoricalBytes());
                        }
                        return cardInfo;
                    }
                });
    }

    @Override
    public void setCardOption(CardOption cardOption) {

    }
}
