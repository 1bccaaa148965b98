(defun put (row text) (cell-setwsformula (sheet-getcell row 0) text))
(put 0 "loaded")
(put 1 "=A1")
