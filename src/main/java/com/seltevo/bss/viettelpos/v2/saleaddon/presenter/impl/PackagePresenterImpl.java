/*
 * Looks a number up in three stages: send the request through AddonGateway, turn the return
 * element into a VAS with parse, then post the result or the failure to the view. Parsing happens
 * before the post, so a malformed package id fails the whole lookup into onException and the view
 * never gets a half-built object. An accepted answer with no isdn reaches onVASFound as null.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.presenter.impl;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VAS;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VASDetail;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.PackagePresenter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks the number up (pos2_getVasByIsdn) on the executor's thread and hands the number and its
 * packages to the view on the main thread.
 */
public class PackagePresenterImpl implements PackagePresenter {
    private final Executor mExecutor;
    private final MainThread mMainThread;
    private final PackagePresenter.View mView;

    public PackagePresenterImpl(Executor executor, MainThread mainThread, PackagePresenter.View view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void getVasByISDN(final String isdn) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                try {
                    // The body holds only the token and the isdn, written as given.
                    Element result = AddonGateway.send("pos2_getVasByIsdn", "<ws:getVasByIsdn>"
                            + "<token>" + Session.token + "</token>"
                            + "<isdn>" + isdn + "</isdn>"
                            + "</ws:getVasByIsdn>");
                    // Parsed before posting, so the main thread only receives the finished object
                    // or null.
                    final VAS vas = parse(result);
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.onVASFound(vas);
                        }
                    });
                } catch (final AddonGateway.Refusal e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every refusal goes to onError, whichever layer refused.
                            mView.onError(e.message);
                        }
                    });
                } catch (AddonGateway.Unreadable e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // The answer couldn't be parsed or had no return element.
                            mView.dataInvalid();
                        }
                    });
                } catch (IOException e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every IOException is shown as a timeout.
                            mView.serverTimeOut();
                        }
                    });
                } catch (final Exception e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // All other failures, including a non-numeric package id from parse,
                            // with a message that may be null.
                            mView.onException(e.getMessage());
                        }
                    });
                }
            }
        }.execute();
    }

    /** The number of the answer, or null when the answer holds none. */
    private static VAS parse(Element result) {
        // The number's own isdn child decides whether there is a result; an answer with other
        // fields but no isdn yields null.
        if (AddonGateway.child(result, "isdn").isEmpty()) {
            return null;
        }
        VAS vas = new VAS();
        // child reads only direct children, so the name of a package inside lstVas never
        // overwrites the owner's name.
        vas.setName(AddonGateway.child(result, "name"));
        vas.setIdNo(AddonGateway.child(result, "idNo"));
        vas.setIsdn(AddonGateway.child(result, "isdn"));
        vas.setProduct(AddonGateway.child(result, "product"));
        vas.setActStatus(AddonGateway.child(result, "actStatus"));
        vas.setCycle(AddonGateway.child(result, "cycle"));
        vas.setStaDatetime(AddonGateway.child(result, "staDatetime"));
        List<VASDetail> details = new ArrayList<>();
        List<String> commonPolicies = new ArrayList<>();
        // A single pass over direct children collects the repeated elements. Elements with other
        // names are ignored, and text or other nodes between elements are skipped.
        for (Node node = result.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element item = (Element) node;
            if ("lstVas".equals(item.getNodeName())) {
                VASDetail detail = new VASDetail();
                String id = AddonGateway.child(item, "id");
                // An empty id gives null and "12" gives 12. Text that isn't a number throws
                // NumberFormatException, which ends the whole lookup in onException.
                detail.setId(id.isEmpty() ? null : Long.valueOf(id));
                detail.setCode(AddonGateway.child(item, "code"));
                detail.setName(AddonGateway.child(item, "name"));
                detail.setGroup(AddonGateway.child(item, "group"));
                detail.setPrice(AddonGateway.child(item, "price"));
                // Kept as raw text; SalePackageAdapter treats only "true" as owned.
                detail.setChecked(AddonGateway.child(item, "checked"));
                String policies = AddonGateway.child(item, "policies");
                // An empty policies child is stored as null, so readers test for null, not for
                // empty.
                detail.setPolicies(policies.isEmpty() ? null : policies);
                details.add(detail);
            } else if ("commonPolicies".equals(item.getNodeName())) {
                // getTextContent takes all text inside the element, including that of any nested
                // elements.
                commonPolicies.add(item.getTextContent());
            }
        }
        // Packages keep the order of the lstVas elements in the answer.
        vas.setLstVas(details);
        // Example: two commonPolicies children give a two-item list, and none gives null rather
        // than an empty list.
        vas.setCommonPolicies(commonPolicies.isEmpty() ? null : commonPolicies);
        return vas;
    }
}
