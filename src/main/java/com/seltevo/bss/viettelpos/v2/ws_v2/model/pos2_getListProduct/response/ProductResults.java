/*
 * Turns the productResults element into plain objects by hand rather than by field mapping. The
 * @XStreamConverter annotation makes XStream hand the element to Reader. Reader's unmarshal walks
 * the children and passes each result to readProduct, each lstReason to readReason and each
 * lstPromotion to readPromotion. Each of these loops over one level with moveDown and moveUp, so
 * the reader always ends on the element it was called on. Every list is created empty before
 * reading, so a freshly read object never holds a null list, even when its element has no
 * children.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response;

import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The plans a number ported in may take (pos2_getListProductMnp), as the answer's productResults
 * element holds them: how many days the number has been in use (totalTimeUse), then one result
 * element per plan (groupProduct, offerId, offerName, productCode) with its lstReason elements
 * (code, name, reasonId, status, type, isHasDevice) and theirs lstPromotion (description, name,
 * promProgramCode, staDate, status), the same elements the presenters that read the answer
 * themselves look for. Elements it doesn't know are skipped.
 */
@XStreamAlias("productResults")
@XStreamConverter(ProductResults.Reader.class)
public class ProductResults implements IProductResults {
    /**
     * Filled from the totalTimeUse element (note the different spelling), and stays null when that
     * element is absent.
     */
    private String totalTimeUsed;
    /**
     * Reader never sets this, so it is null on every ProductResults that unmarshal builds.
     */
    private String errorCode;
    private List<ProductResult> productResults;

    public String getTotalTimeUsed() {
        return totalTimeUsed;
    }

    public void setTotalTimeUsed(String totalTimeUsed) {
        this.totalTimeUsed = totalTimeUsed;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<ProductResult> getProductResults() {
        return productResults;
    }

    public void setProductResults(List<ProductResult> productResults) {
        this.productResults = productResults;
    }

    /** Reads the productResults element into a ProductResults (the answer is only read). */
    public static class Reader implements Converter {
        /**
         * Uses equals rather than isAssignableFrom, so only ProductResults itself is claimed and a
         * subclass would not be read here.
         */
        @Override
        public boolean canConvert(Class type) {
            return ProductResults.class.equals(type);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            ProductResults results = new ProductResults();
            // Set before the loop so that an answer with no result element still yields an empty
            // list, not null.
            results.setProductResults(new ArrayList<ProductResult>());
            // Each pass handles one child: moveDown enters it and moveUp leaves it, and the pair
            // must stay balanced or the next hasMoreChildren would test the wrong level.
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                // A repeated totalTimeUse overwrites the earlier one, so the last wins; children
                // with other names are entered and left without being read.
                if ("totalTimeUse".equals(reader.getNodeName())) {
                    results.setTotalTimeUsed(reader.getValue());
                } else if ("result".equals(reader.getNodeName())) {
                    // readProduct consumes the whole result subtree and returns with the reader
                    // still on that result, which the moveUp below then leaves.
                    results.getProductResults().add(readProduct(reader));
                }
                reader.moveUp();
            }
            return results;
        }

        /**
         * Reads the result element the reader is on; scalar children are copied as their text, and
         * a repeated one keeps the last, so offerId 7 followed by offerId 9 gives 9.
         */
        private static ProductResult readProduct(HierarchicalStreamReader reader) {
            ProductResult product = new ProductResult();
            product.setProductReasons(new ArrayList<ProductReason>());
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                // Each lstReason adds one entry in document order, so three lstReason children
                // give a list of three.
                if ("lstReason".equals(name)) {
                    product.getProductReasons().add(readReason(reader));
                } else if ("groupProduct".equals(name)) {
                    product.setGroupProduct(reader.getValue());
                } else if ("offerId".equals(name)) {
                    product.setOfferId(reader.getValue());
                } else if ("offerName".equals(name)) {
                    product.setOfferName(reader.getValue());
                } else if ("productCode".equals(name)) {
                    product.setProductCode(reader.getValue());
                }
                reader.moveUp();
            }
            return product;
        }

        /**
         * Reads one lstReason. The names name and status also occur under lstPromotion, but those
         * are consumed inside readPromotion one level down, so they never reach the reason.
         */
        private static ProductReason readReason(HierarchicalStreamReader reader) {
            ProductReason reason = new ProductReason();
            reason.setPromotions(new ArrayList<Promotion>());
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                if ("lstPromotion".equals(name)) {
                    reason.getPromotions().add(readPromotion(reader));
                } else if ("code".equals(name)) {
                    reason.setCode(reader.getValue());
                } else if ("name".equals(name)) {
                    reason.setName(reader.getValue());
                } else if ("reasonId".equals(name)) {
                    reason.setReasonId(reader.getValue());
                } else if ("status".equals(name)) {
                    reason.setStatus(reader.getValue());
                } else if ("type".equals(name)) {
                    reason.setType(reader.getValue());
                } else if ("isHasDevice".equals(name)) {
                    // Any text other than exactly false counts as true, so true, FALSE, 0 and an
                    // empty element all give true; setHasDevice is not called at all when the
                    // element is missing.
                    reason.setHasDevice(!"false".equals(reader.getValue()));
                }
                reader.moveUp();
            }
            return reason;
        }

        /**
         * Reads one lstPromotion, which has no nested lists; a promotion with none of the five
         * children comes back with every field unset.
         */
        private static Promotion readPromotion(HierarchicalStreamReader reader) {
            Promotion promotion = new Promotion();
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                if ("description".equals(name)) {
                    promotion.setDescription(reader.getValue());
                } else if ("name".equals(name)) {
                    promotion.setName(reader.getValue());
                } else if ("promProgramCode".equals(name)) {
                    promotion.setPromProgramCode(reader.getValue());
                } else if ("staDate".equals(name)) {
                    promotion.setStaDate(reader.getValue());
                } else if ("status".equals(name)) {
                    promotion.setStatus(reader.getValue());
                }
                reader.moveUp();
            }
            return promotion;
        }
    }
}
