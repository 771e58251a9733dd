/*
 * Maps each arithmetic operation to a numeric id, a display symbol and an integer calculation.
 * FactoryTasks picks operations by random id through fromId, so ids 0 to 3 must stay contiguous in
 * difficulty order. Unknown ids and symbols resolve to None, whose action always returns -1.
 */
package jallerel.appbrainstormmathoperations.CoreMath;

public enum Operation {
    Addition(0) {
        public int action(int a, int b) {
            return a + b;
        }
    },
    Subtraktion(1) {
        public int action(int a, int b) {
            return a - b;
        }
    },
    Multiplikation(2) {
        public int action(int a, int b) {
            return a * b;
        }
    },
    Division(3) {
        public int action(int a, int b) {
            // Integer division truncates (7 / 2 gives 3) and throws ArithmeticException when b is
            // 0; MathEquation.isValid guards against both.
            return a / b;
        }
    },
    None(4) {
        public int action(int a, int b) {
            return -1;
        }
    };

    private int code=0 ;


    Operation(int i){
        this.code=i;
    }

    public int getValueId(){
        return code;
    }

    public abstract int action(int a, int b);

    /**
     * Scans all constants linearly; for example, id 2 yields Multiplikation and id 9 yields None.
     */
    public static Operation fromId(int id){
        for (Operation type : Operation.values()){
            if (type.getValueId() == id){
                return type;
            }
        }
        return None;
    }
    /**
     * Matches against the symbol returned by toString, not the constant name, so "*" yields
     * Multiplikation while "Multiplikation" yields None.
     */
    public static Operation fromString(String id){
        for (Operation type : Operation.values()){
            if (type.toString().equals(id)){
                return type;
            }
        }
        return None;
    }

    @Override
    public String toString() {
        switch (this) {
            case Addition:
                return "+";
            case Subtraktion:
                return "-";
            case Multiplikation:
                return "*";
            case Division:
                return "/";
        }
        return "";
    }
}
